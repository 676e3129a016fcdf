/*
 * Holds the server addresses the app calls, as string constants. Most are absolute API endpoints
 * built by appending a path to BASE_URL, which ends in a slash, so the paths carry no leading
 * slash. The web-page prefixes are built on WEB_BASE_URL, which has no trailing slash, so their
 * suffixes begin with one. UER_LOGIN alone is relative and suits HttpUtils.getConnection, which
 * prefixes BASE_URL itself.
 */
package com.obrifen.http;

public class UrlContent {

  /**
   * Root for the web detail pages. It has no trailing slash, so every suffix joined to it starts
   * with "/".
   */
  public static final String WEB_BASE_URL = "https://web.sample.example";
  /**
   * The trailing slash is required: each endpoint below appends a path with no leading slash, so
   * BASE_URL plus "area/list" gives a single slash between host and path.
   */
  public static final String BASE_URL = "https://api.sample.example/";
  public static final String HOMEPAGE = BASE_URL + "homepage/index";
  public static final String ANNOUNCE = BASE_URL + "announce/list";
  /**
   * ANNOUNCE_READ and DELETE hold the same string and end in a slash, ready for a further path
   * segment to be appended.
   */
  public static final String ANNOUNCE_READ = BASE_URL + "announce/user/";
  public static final String CITY_LIST = BASE_URL + "area/list";
  /**
   * LOGIN is the absolute form of the same path that UER_LOGIN holds relatively.
   */
  public static final String LOGIN = BASE_URL + "login/login";
  public static final String LOGOUT = BASE_URL + "login/logout";
  public static final String WEIXIN = BASE_URL + "login/weixin";
  public static final String BIND_WEIXIN = BASE_URL + "login/bind_weixin";
  public static final String BIND = BASE_URL + "login/bind";
  public static final String REGISTER = BASE_URL + "login/register";
  public static final String SENDCODE = BASE_URL + "login/sendcode";
  public static final String VERIFY = BASE_URL + "login/verify";
  public static final String GETUSER = BASE_URL + "login/getuser";
  public static final String USER_MSG = BASE_URL + "user/info";
  public static final String USER_EDIT = BASE_URL + "user/edit";
  public static final String POSITION = BASE_URL + "user/position";
  public static final String ADD_COMMENT = BASE_URL + "comment/add";
  public static final String COMMNETLIST = BASE_URL + "comment/list";
  public static final String ZAN = BASE_URL + "coll/like";
  public static final String VIDEO_ADD = BASE_URL + "v/add";
  public static final String COLLECT = BASE_URL + "coll/collect";
  public static final String UPLOAD = BASE_URL + "common/upload";
  public static final String FORGET = BASE_URL + "login/forget";
  public static final String DOLIFECOLLECT = BASE_URL + "coll/dolifecollect";
  /**
   * ANNOUNCE_USER shares the "announce/user/" prefix of ANNOUNCE_READ and DELETE, with a fixed
   * final segment.
   */
  public static final String ANNOUNCE_USER = BASE_URL + "announce/user/notifications";
  public static final String DELETE = BASE_URL + "announce/user/";
  /**
   * Also ends in a slash, so a further segment is appended before use.
   */
  public static final String ANNOUNCE_DETAIL = BASE_URL + "announce/";
  public static final String LIST_ADDRESS = BASE_URL + "address/list";
  public static final String ADD_ADDRESS = BASE_URL + "address/add";
  public static final String DELETE_ADDRESS = BASE_URL + "address/delete";
  public static final String CHANGE_ADDRESS = BASE_URL + "address/edit";
  public static final String SEARCH_VIDEO = BASE_URL + "search/video";
  public static final String SEARCH_SHOP = BASE_URL + "search/shop";
  public static final String SEARCH_NEWS = BASE_URL + "search/news";

  public static final String NAVLIST = BASE_URL + "nav/index";
  /**
   * The circle endpoints are used by CircleModel: CIRCLE_ADD with POST, and NEARBY, CIRCLE_LIST,
   * CIRCLE_TOPIC and CIRCLE_PARTNUM with GET.
   */
  public static final String NEARBY = BASE_URL + "circle/nearby";
  public static final String CIRCLE_LIST = BASE_URL + "circle/list";
  public static final String CIRCLE_ADD = BASE_URL + "circle/add";
  public static final String CIRCLE_TOPIC = BASE_URL + "circle/topic";
  public static final String CIRCLE_PARTNUM = BASE_URL + "circle/partnum";

  /**
   * The coll/ group also contains ZAN, COLLECT and DOLIFECOLLECT declared above.
   */
  public static final String COLL_GOODS = BASE_URL + "coll/goods";
  public static final String COLL_SHOP = BASE_URL + "coll/shop";
  public static final String COLL_NEWS = BASE_URL + "coll/news";
  public static final String COLL_VIDEO = BASE_URL + "coll/video";

  public static final String VIDEO_GET_SHOP = BASE_URL + "v/getshop";
  public static final String VIDEO_GET_GOODS = BASE_URL + "v/getgoods";

  public static final String HOMEPAGE_MY = BASE_URL + "homepage/my";
  public static final String HOMEPAGE_OTHERS = BASE_URL + "homepage/others";
  public static final String HOMEPAGE_FOLLOW = BASE_URL + "homepage/follow";
  public static final String HOMEPAGE_MYFOLLOW = BASE_URL + "homepage/myfollow";
  public static final String HOMEPAGE_FANS = BASE_URL + "homepage/fans";
  public static final String HOMEPAGE_DEL_VIDEO = BASE_URL + "homepage/delvideo";

  public static final String HOMECHOICE = BASE_URL + "homepage/choice";
  public static final String NEWSINDEX = BASE_URL + "news/index";
  public static final String NEWSLIST = BASE_URL + "news/list";
  public static final String VIDEO_INDEX = BASE_URL + "v/index";
  public static final String VIDEO_LIST = BASE_URL + "v/list";
  public static final String VIDEO_SWITCH = BASE_URL + "v/switch";
  public static final String VIDEO_SHOP = BASE_URL + "v/shop";
  public static final String VIDEO_UPLOAD = BASE_URL + "v/upload";
  public static final String BANNER_LIST = BASE_URL + "banner/list";

  /**
   * DEFAULT_CITY sits under the same "area/" path as CITY_LIST.
   */
  public static final String DEFAULT_CITY = BASE_URL + "area/index";

  /**
   * 跳转到详情链接
   */
  public static final String INFORMATION = WEB_BASE_URL + "/news_";
  /**
   * Each of these prefixes ends in an underscore, so the page address is the prefix followed
   * directly by further text.
   */
  public static final String SHOP = WEB_BASE_URL + "/shop_";
  public static final String BUYING = WEB_BASE_URL + "/buying_";
  public static final String GROUPBUY = WEB_BASE_URL + "/groupbuy_";
  /**
   * Unlike the others, BARGAIN is nested one level deeper, under "/bargain/".
   */
  public static final String BARGAIN = WEB_BASE_URL + "/bargain/activity_";
  /**
   * 用户登录
   */
  public static final String UER_LOGIN = "login/login";
}
