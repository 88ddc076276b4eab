/*
 * Every endpoint is API plus a name, built once when the class loads, so changing the
 * "elrotia.server" property afterwards has no effect. Names ending in "?token=" are completed by
 * the token call. The rest carry no token in their query: GETAPPLOGIN, VERSIONS, CHECKUSERLOGIN,
 * CHECKDEVSTATUS, and the question and "my" groups.
 */
package com.elrotia.base;

/**
 * The backend's addresses. The base URL is one setting, the Java system property
 * "elrotia.server" (by default this machine). Addresses that the app sends through
 * XHttpUtils.getHttpToken/getHttpTokens end in "?token=", so the token appended to them forms
 * a valid query.
 */
public class Constants {
    /** The backend's base URL, e.g. http://127.0.0.1:8081 */
    public static final String HOST = System.getProperty("elrotia.server", "http://127.0.0.1:8081");
    /**
     * API ends in "/", so a name is appended directly: GETRANKING becomes HOST followed by
     * "/api/getranking?token=".
     */
    private static final String API = HOST + "/api/";

    // 令牌
    public static final String GETAPPLOGIN = API + "applogin";
    /**
     * The token group: GETAPPLOGIN, which has no token suffix, answers with OtherInfo.data.token;
     * the next three need a token.
     */
    public static final String GETUPDATETOKEN = API + "getupdatetoken?token=";
    /**
     * AskMouthAdapter posts a file name, width and height here. The answer is read as Image, whose
     * data.path is the file's URL.
     */
    public static final String GETFILEDOWNLOADPATH = API + "getfiledownloadpath?token=";
    public static final String DELETEFILE = API + "deletefile?token=";
    // 启动
    public static final String VERSIONS = API + "versions";
    /**
     * The records sent here are UserLog entries serialized as JSON.
     */
    public static final String SETUSERLOG = API + "setuserlog?token=";
    public static final String GETLAUNCHPAGEURL = API + "getlaunchpageurl?token=";
    // 账号
    public static final String GETLOGIN = API + "getlogin?token=";
    public static final String ISGETREG = API + "isgetreg?token=";
    public static final String GETCHECKCODE = API + "getcheckcode?token=";
    public static final String REG = API + "reg?token=";
    public static final String GETRESETPASSWORD = API + "getresetpassword?token=";
    /**
     * The two check calls in this group have no token suffix; the answer of CHECKDEVSTATUS is read
     * into OtherInfo.status.
     */
    public static final String CHECKUSERLOGIN = API + "checkuserlogin";
    public static final String CHECKDEVSTATUS = API + "checkdevstatus";
    public static final String GETUSERINFO = API + "getuserinfo?token=";
    public static final String SETUSERINFO = API + "setuserinfo?token=";
    /**
     * The answer is read as Ranking.
     */
    public static final String GETRANKING = API + "getranking?token=";
    public static final String SENDFEEDBACK = API + "sendfeedback?token=";
    public static final String INFORM = API + "inform?token=";
    // 附近
    public static final String GETADDATA = API + "getaddata?token=";
    /**
     * The answer is read as SubjectsData.
     */
    public static final String GETSUBJECTS = API + "getsubjects?token=";
    public static final String GETBUILDINGS = API + "getbuildings?token=";
    // 课题与游戏
    public static final String GETSUBJECTPOKS = API + "getsubjectpoks?token=";
    public static final String GETGAMELIST = API + "getgamelist?token=";
    /**
     * The answer is read as Nextsamesubject; SETGAMESTATUS answers with OtherInfo.point.
     */
    public static final String GETNEXTSAMESUBJECT = API + "getnextsamesubject?token=";
    public static final String SETGAMESTATUS = API + "setgamestatus?token=";
    // 分享卡与藏宝图
    public static final String SETSHARECARD = API + "setsharecard?token=";
    public static final String GETSHARECARDS = API + "getsharecards?token=";
    /**
     * GETUSERSUBJECTS answers with UserShare; SETSHARECARD, two lines above, answers with
     * OtherInfo.id.
     */
    public static final String GETUSERSUBJECTS = API + "getusersubjects?token=";
    // 问答
    public static final String GETQLIST = API + "getqlist";
    public static final String GETTOPICS = API + "gettopics";
    public static final String SETQUESTION = API + "setquestion";
    public static final String GETQUESTIONINFO = API + "getquestioninfo";
    public static final String GETALIST = API + "getalist";
    public static final String GETANSWERINFO = API + "getanswerinfo";
    public static final String GETRLIST = API + "getrlist";
    public static final String SETANSWER = API + "setanswer";
    public static final String REVIEW = API + "review";
    public static final String PRAISE = API + "praise";
    public static final String COLLECT = API + "collect";
    // 我的
    public static final String MYPOKS = API + "mypoks";
    public static final String MYDYN = API + "mydyn";
    public static final String MYDYNDETAIL = API + "mydyndetail";
}
