/*
 * Holds app-wide constants in nested static classes: server endpoint strings under URL,
 * third-party app IDs under WECHAT and TencentId, and integer request codes under INTENT. Nothing
 * runs at load time beyond assigning literals, and callers read the fields directly by their
 * qualified names.
 */
package com.example.kuaixiao.utils;

/**
 * Declares no fields or methods of its own; it only groups the nested classes.
 */
public class Constants {
    /**
     * Every field is a static final String set from a literal, so Java inlines it into each class
     * that reads it, and after editing a URL the callers must be recompiled rather than this class
     * being swapped alone. All endpoints repeat the same host in full instead of building on a
     * shared base, so moving servers means editing every line. AddCollectUrl and ZHANHUICollect
     * hold the same endpoint string, so changing one does not change the other.
     */
    public static final class URL{

        //登录
        public static final String LOGIN = "https://shop-api.example/appapi/Home/User/login";

        //点赞
        public static final String AddCollectUrl = "https://shop-api.example/appapi/Home/Index/collect";
        //取消点赞
        public static final String DeleteCollectUrl = "https://shop-api.example/appapi/Home/Index/delcollect";
        //获取点赞列表
        public static final String CollectUrl = "https://shop-api.example/appapi/Home/Index/getcollect";
        //获取搜索推荐
        public static final String SearchTuiJianUrl = "https://shop-api.example/appapi/Home/Index/getkeyword";
        //综合搜索
        public static final String SearchResultUrl = "https://shop-api.example/appapi/Home/Index/search";
        //分享接口
        public static final String ShareUrl = "https://shop-api.example/appapi/Home/Index/share";
        //综合搜索筛选条件
        public static final String ScreenUrl = "https://shop-api.example/appapi/Home/Display/getselect";

        //综合搜索筛选结果
        public static final String ScreenResultUrl = "https://shop-api.example/appapi/Home/Display/select";
        //发送验证码
        public static final String GetYZM = "https://shop-api.example/appapi/Home/User/send";
        //注册时验证验证码 也是验证码登录接口
        public static final String VerifyYZM = "https://shop-api.example/appapi/Home/User/o_r";
        //正式注册接口
        public static final String SetpassYZM = "https://shop-api.example/appapi/Home/User/setP";
        //验证码登录接口
        public static final String MessageLoginUrl = "https://shop-api.example/appapi/Home/User/codeLogin";
        //第三方登录接口
        public static final String ThirdLogintUrl = "https://shop-api.example/appapi/Home/User/ThirdLogin";
        //获取第三方登录验证码接口
        public static final String GetThridCodeUrl = "https://shop-api.example/appapi/Home/User/getcode";
        //第三方绑定时的验证码验证接口
        public static final String BindThirdCodeUrl = "https://shop-api.example/appapi/Home/User/addThird";
        //绑定接口
        public static final String BindThridUrl = "https://shop-api.example/appapi/Home/Index/addcount";
        //判断QQ WX是否已经被绑定
        public static final String IsBindUrl = "https://shop-api.example/appapi/Home/Index/isadd";

        //发送已阅读的项目id
        public static final String ReadRecordUrl = "https://shop-api.example/appapi/Home/User/uploadFoot";

        //获取已阅读的项目记录
        public static final String GetReadRecordUrl = "https://shop-api.example/appapi/Home/User/getFoot";
        //忘记密码的验证码接口
        public static final String ForgetPass ="https://shop-api.example/appapi/Home/User/getcodew";
        //忘记密码验证验证码是否正确接口
        public static final String ForgetPassVerify = "https://shop-api.example/appapi/Home/User/checkcode";
        //忘记密码 设置新密码的接口
        public static final String ForgetPassSetNewPass ="https://shop-api.example/appapi/Home/User/savepassword";

        /*
        ** the following parts of URL connected with server
         */
        //获取地区信息
        public static final String GetAREA = "https://shop-api.example/appapi/Home/Supplier/area";
        //提交地区信息
        public static final String GetAREAList = "https://shop-api.example/appapi/Home/Supplier/reinfo";
        //地区选择列表中相关的供应商信息
        public static final String GetShopList = "https://shop-api.example/appapi/Home/Supplier/supplierlist" ;
        //相关内容的分类
        public static final String GetShopClassfy = "https://shop-api.example/appapi/Home/Supplier/supplierclassify";
        //通过id获取供应商详情信息和是否已经收藏
        public static final String GetShopDetailIscollect ="https://shop-api.example/appapi/Home/Supplier/getsupinfo" ;
        //获取红酒信息相关分类
        public static final String InfomationClassfy = "https://shop-api.example/appapi/Home/Supplier/articleclassify" ;
        //获取红酒信息相关list
        public static final String InfomationList = "https://shop-api.example/appapi/Home/Supplier/articlelist";
        //获取红酒信息相关文章详情(子分类)
        public static final String InfomationBanner = "https://shop-api.example/appapi/Home/Supplier/articletop";
        //获取个人信息
        public static final String GetUserInfoUrl = "https://shop-api.example/appapi/Home/Userinfo/userinfo";
        //修改个人信息
        public static final String ChangePersonData = "https://shop-api.example/appapi/Home/Userinfo/saveinfo";
        //上传头像
        public static final String UpLoadHeadImg = "https://shop-api.example/appapi/Home/PersonInfo/updloadIcon";

        //关于我们
        public static final String AboutAs = "https://shop-api.example/appapi/aboutus.html";
        //意见反馈
        public static final String Opinion = "https://shop-api.example/appapi/Home/User/opinion";
        //收藏
        public static final String Collect = "https://shop-api.example/appapi/Home/Userinfo/collect";
        //评论
        public static final String SendComment = "https://shop-api.example/appapi/Home/Userinfo/comment";
        //收藏列表
        public static final String CollectList = "https://shop-api.example/appapi/Home/Userinfo/mycollect";
        //删除收藏
        public static final String DeleteCollect = "https://shop-api.example/appapi/Home/Userinfo/delco";

        //展会列表
        public static final String ZHANHUIList = "https://shop-api.example/appapi/Home/Display/displaylist";
        //展会滚动条
        public static final String ZHANHUIBANNER = "https://shop-api.example/appapi/Home/Display/displayban";
        //展会 点赞
        public static final String ZHANHUICollect = "https://shop-api.example/appapi/Home/Index/collect";



    }


    /**
     * Keeps the WeChat app ID apart from the URLs; the literal must equal the ID that WeChat
     * issued for this app, or its SDK rejects the app's requests.
     */
    public static final class WECHAT {
        public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    }
    /**
     * Tencent app ID, kept separate from WECHAT because the two platforms issue separate IDs.
     */
    public static final class TencentId{
        public static final String APP_ID = "YOUR_TENCENT_APP_ID";
    }

    /**
     * Request codes for activity results. The five values are distinct, from 1 to 5, so a result
     * handler that switches on the code sees exactly one match; a new code must take an unused
     * number.
     */
    public static final class INTENT {
        public static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
        public static final int PHOTO_REQUEST_GALLERY = 2;// 从相册中选择
        public static final int PHOTO_REQUEST_CUT = 3;// 结果
        public static final int PASSLOGIN_REQUEST = 4;//密码登录返回码
        public static final int WECHAT_REQUEST = 5;//微信返回请求码

    }
}
