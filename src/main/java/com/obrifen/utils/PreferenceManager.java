/*
 * Keeps the app's saved user and session settings in one private SharedPreferences file named
 * "userdata", through a single shared PreferenceManager object. Callers get the object from
 * instance() and must call init(Context) once before anything else. init opens the file and
 * creates one Editor that every save method reuses. Each save method puts one value and commits it
 * at once. Each get method reads the value with a fixed default. Until init has run, every save
 * method does nothing and every get method returns its fallback without touching storage.
 */
package com.obrifen.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceManager {

    /**
     * Names of the preference entries. Many accessors below use string literals instead, such as
     * "area_id", "user_icon", "name" and "sex", so a new key must not clash with either set.
     */
    public interface Key {
        String TIME = "time";
        String TOKEN = "token";
        String bag = "bag";
        String USERNAME = "username";
        String PHONE = "phone";
        String USEID = "id";
        String KEY = "key";
        String url = "url";
        String AdCode = "AdCode";
        String ISFIRSTIN = "isFirstIn";
        String PWD = "pwd";
        String RESPONSE = "response";
        String OPENID = "openid";
        String ACCESSTOKEN = "accesstoken";
        String LONGITUDE = "longitude";
        String LATITUDE = "latitude";
        String SHARE_PICTURE = "shopOrderId";
        String AGENT_ID = "agent_id";

        String LOCATION = "location";
        String DETAIL = "detail";
        String CITY = "city";
    }

    /**
     * Created on the first instance() call and returned on every later call, so all callers share
     * the two fields below.
     */
    private static PreferenceManager mInstance;
    /**
     * Stays null until init runs. Every get method checks it and returns its fallback while it is
     * null.
     */
    private SharedPreferences mSharedPreferences;
    /**
     * One Editor shared by all save methods. Each save method checks it for null, so writes made
     * before init are dropped without an error.
     */
    private SharedPreferences.Editor mEditor;

    /**
     * Private, so the only way to get an object is through instance().
     */
    private PreferenceManager() {
    }

    /**
     * Returns the shared object but does not open storage; init(Context) still has to be called on
     * it.
     */
    public static PreferenceManager instance() {
        if (null == mInstance) {
            mInstance = new PreferenceManager();
        }
        return mInstance;
    }



    /**
     * 必须在配置信息之前调用初始化函数
     *
     * @param context
     */
    public void init(Context context) {
        // Every accessor reads and writes this one file name. Changing it would leave earlier
        // saved values in the old file.
        String modeName = "userdata";

        // MODE_PRIVATE keeps the file readable only by this app. Calling init again replaces both
        // fields with ones for the same file.
        mSharedPreferences = context.getSharedPreferences(modeName,
                Context.MODE_PRIVATE);
        if (null != mSharedPreferences) {
            // The Editor is created only when the preferences object exists. If it did not,
            // mEditor would keep its previous value.
            mEditor = mSharedPreferences.edit();
            mEditor.apply();
        }
    }

    /**
     * 设置token
     *
     * @param token
     */
    public void saveToken(String token) {
        // This null check and commit pattern is repeated by every save method below. If init has
        // not run, the value is silently lost.
        if (null != mEditor) {
            mEditor.putString(Key.TOKEN, token);
            // commit writes to disk synchronously on the calling thread. Its boolean result is
            // ignored, so a failed write goes unnoticed.
            mEditor.commit();
        }
    }

    /**
     * 获取token
     *
     * @return
     */
    public String getToken() {
        // Returns "" both before init and when no token is stored, so callers cannot tell the two
        // cases apart.
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.TOKEN, "");
        }
        return "";
    }
    /**
     * 设置areaId
     *
     * @param area_id
     */
    public void saveAreaID(int area_id) {
        if (null != mEditor) {
            // Stored as an int under a literal key rather than a Key constant.
            mEditor.putInt("area_id", area_id);
            mEditor.commit();
        }
    }

    /**
     * 获取areaId
     *
     * @return
     */
    public int getAreaID() {
        if (null != mSharedPreferences) {
            // Defaults to 1 both before init and when nothing is stored, unlike the string
            // getters, which default to "".
            return mSharedPreferences.getInt("area_id", 1);
        }
        return 1;
    }

    /**
     * 设置user_icon
     *
     * @param user_icon
     */
    public void saveUserIcon(String user_icon) {
        if (null != mEditor) {
            // Uses a literal key. The same pattern is repeated for address, country, province,
            // sex, bind and several others below.
            mEditor.putString("user_icon", user_icon);
            mEditor.commit();
        }
    }

    /**
     * 获取user_icon
     *
     * @return
     */
    public String getUserIcon() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("user_icon", "");
        }
        return "";
    }

    /**
     * 设置address
     *
     * @param address
     */
    public void saveAddress(String address) {
        if (null != mEditor) {
            mEditor.putString("address", address);
            mEditor.commit();
        }
    }

    /**
     * 获取address
     *
     * @return
     */
    public String getAddress() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("address", "");
        }
        return "";
    }

    /**
     * 设置country
     *
     * @param country
     */
    public void saveCountry(String country) {
        if (null != mEditor) {
            mEditor.putString("country", country);
            mEditor.commit();
        }
    }

    /**
     * 获取country
     *
     * @return
     */
    public String getCountry() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("country", "");
        }
        return "";
    }

    /**
     * 设置province
     *
     * @param province
     */
    public void saveProvince(String province) {
        if (null != mEditor) {
            mEditor.putString("province", province);
            mEditor.commit();
        }
    }

    /**
     * 获取province
     *
     * @return
     */
    public String getProvince() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("province", "");
        }
        return "";
    }

    /**
     * 设置city
     *
     * @param city
     */
    public void saveCity(String city) {
        if (null != mEditor) {
            // Key.CITY resolves to "city".
            mEditor.putString(Key.CITY, city);
            mEditor.commit();
        }
    }

    /**
     * 获取city
     *
     * @return
     */
    public String getCity() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.CITY, "");
        }
        return "";
    }

    /**
     * 设置sex
     *
     * @param sex
     */
    public void saveSex(String sex) {
        if (null != mEditor) {
            mEditor.putString("sex", sex);
            mEditor.commit();
        }
    }

    /**
     * 获取sex
     *
     * @return
     */
    public String getSex() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("sex", "");
        }
        return "";
    }
    /**
     * 设置bind
     *
     * @param bind
     */
    public void saveBind(String bind) {
        if (null != mEditor) {
            mEditor.putString("bind", bind);
            mEditor.commit();
        }
    }

    /**
     * 获取bind
     *
     * @return
     */
    public String getBind() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("bind", "");
        }
        return "";
    }


    /**
     * 设置phone
     *
     * @param phone
     */
    public void savePhoneNum(String phone) {
        if (null != mEditor) {
            // Stored under Key.PHONE, which is "phone".
            mEditor.putString(Key.PHONE, phone);
            mEditor.commit();
        }
    }

    /**
     * 获取phone
     *
     * @return
     */
    public String getPhoneNum() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.PHONE, "");
        }
        return "";
    }
    /**
     * 设置name
     *
     * @param name
     */
    public void saveNickName(String name) {
        if (null != mEditor) {
            // Uses the literal "name", which is separate from Key.USERNAME ("username"). Saving a
            // nickname does not change that entry.
            mEditor.putString("name", name);
            mEditor.commit();
        }
    }

    /**
     * 获取name
     *
     * @return
     */
    public String getNickName() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("name", "");
        }
        return "";
    }
    /**
     * 设置jpushid
     *
     * @param jpushid
     */
    public void saveJpushId(String jpushid) {
        if (null != mEditor) {
            // Stored under a literal key with no matching Key constant.
            mEditor.putString("jpushid", jpushid);
            mEditor.commit();
        }
    }

    /**
     * 获取jpushid
     *
     * @return
     */
    public String getJpushId() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("jpushid", "");
        }
        return "";
    }
    /**
     * 设置iscert
     *
     * @param iscert
     */
    public void saveIsCert(int iscert) {
        if (null != mEditor) {
            // An int flag whose meaning is not checked here; any int is stored as given.
            mEditor.putInt("iscert", iscert);
            mEditor.commit();
        }
    }

    /**
     * 获取iscert
     *
     * @return
     */
    public int getIsCert() {
        if (null != mSharedPreferences) {
            // Returns 0 both before init and when the flag was never saved.
            return mSharedPreferences.getInt("iscert", 0);
        }
        return 0;
    }

    /**
     * 设置key
     *
     * @param key
     */
    public void saveKey(String key) {
        if (null != mEditor) {
            // Key.KEY is the string "key".
            mEditor.putString(Key.KEY, key);
            mEditor.commit();
        }
    }

    /**
     * 获取key
     *
     * @return
     */
    public String getKey() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.KEY, "");
        }
        return "";
    }

    /**
     * 设置accesskeyid
     *
     * @param accesskeyid
     */
    public void saveAccesskeyid(String accesskeyid) {
        if (null != mEditor) {
            // Each of these credential-like values gets its own literal key, and each is saved and
            // read independently of the others.
            mEditor.putString("accesskeyid", accesskeyid);
            mEditor.commit();
        }
    }

    /**
     * 获取accesskeyid
     *
     * @return
     */
    public String getAccesskeyid() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("accesskeyid", "");
        }
        return "";
    }
    /**
     * 设置accesskeysecret
     *
     * @param accesskeysecret
     */
    public void saveAccesskeysecret(String accesskeysecret) {
        if (null != mEditor) {
            mEditor.putString("accesskeysecret", accesskeysecret);
            mEditor.commit();
        }
    }

    /**
     * 获取accesskeysecret
     *
     * @return
     */
    public String getAccesskeysecret() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("accesskeysecret", "");
        }
        return "";
    }

    /**
     * 设置securitytoken
     *
     * @param securitytoken
     */
    public void saveSecuritytoken(String securitytoken) {
        if (null != mEditor) {
            mEditor.putString("securitytoken", securitytoken);
            mEditor.commit();
        }
    }

    /**
     * 获取securitytoken
     *
     * @return
     */
    public String getSecuritytoken() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString("securitytoken", "");
        }
        return "";
    }


    /**
     * 设置用户协议
     *
     * @param detail
     */
    public void saveUser_Agreement(String detail) {
        if (null != mEditor) {
            // Saved under Key.DETAIL ("detail").
            mEditor.putString(Key.DETAIL, detail);
            mEditor.commit();
        }
    }

    /**
     * 获取用户协议
     *
     */
    public String getUser_Agreement() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.DETAIL, "");
        }
        return "";
    }
    /**
     * 设置位置
     *
     * @param detail
     */
    public void saveLocation(String detail) {
        if (null != mEditor) {
            // Saved under Key.LOCATION ("location"), separate from the longitude and latitude
            // entries.
            mEditor.putString(Key.LOCATION, detail);
            mEditor.commit();
        }
    }

    /**
     * 获取位置
     *
     */
    public String getLocation() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.LOCATION, "");
        }
        return "";
    }

    /**
     * 设置扩散规则
     *
     * @param detail
     */
    public void saveDiffusion_Rule(String detail) {
        if (null != mEditor) {
            mEditor.putString(Key.CITY, detail);
            mEditor.commit();
        }
    }

    /**
     * 获取扩散规则
     *
     */
    public String getDiffusion_Rule() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.CITY, "");
        }
        return "";
    }
    /**
     * 设置AdCode
     *
     * @param detail
     */
    public void saveAdCode(String detail) {
        if (null != mEditor) {
            // Key.AdCode keeps its mixed-case spelling as the stored key "AdCode".
            mEditor.putString(Key.AdCode, detail);
            mEditor.commit();
        }
    }

    /**
     * 获取AdCode
     *
     */
    public String getAdCode() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.AdCode, "");
        }
        return "";
    }
    /**
     * 设置分享图片
     *
     * @param detail
     */
    public void saveShare_Picture(String detail) {
        if (null != mEditor) {
            mEditor.putString(Key.SHARE_PICTURE, detail);
            mEditor.commit();
        }
    }

    /**
     * 获取分享图片
     *
     */
    public String getShare_Picture() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.SHARE_PICTURE, "");
        }
        return "";
    }

    /**
     * 设置用户id
     *
     * @param id
     */
    public void saveUserId(String id) {
        if (null != mEditor) {
            // Saved under Key.USEID, whose stored key is "id".
            mEditor.putString(Key.USEID, id);
            mEditor.commit();
        }
    }

    /**
     * 获取用户id
     *
     */
    public String getUserId() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.USEID, "");
        }
        return "";
    }
    /**
     * 设置用户密码
     *
     * @param pwd
     */
    public void savePwd(String pwd) {
        if (null != mEditor) {
            // Saved as plain text under Key.PWD, like every other string here.
            mEditor.putString(Key.PWD, pwd);
            mEditor.commit();
        }
    }

    /**
     * 获取用户密码
     *
     */
    public String getPwd() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.PWD, "");
        }
        return "";
    }

    /**
     * 设置网站
     *
     * @param url
     */
    public void saveUrl(String url) {
        if (null != mEditor) {
            mEditor.putString(Key.url, url);
            mEditor.commit();
        }
    }

    /**
     * 获取网站
     *
     */
    public String getUrl() {
        if (null != mSharedPreferences) {
            // The built-in default URL is returned only after init. Before init this method
            // returns "".
            return mSharedPreferences.getString(Key.url, "http://api.sample.example");
        }
        return "";
    }
    /**
     * 设置response
     *
     * @param response
     */
    public void saveResponse(String response) {
        if (null != mEditor) {
            mEditor.putString(Key.RESPONSE, response);
            mEditor.commit();
        }
    }

    /**
     * 获取response
     *
     */
    public String getResponse() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.RESPONSE, "");
        }
        return "";
    }
    /**
     * 设置openid
     *
     * @param openid
     */
    public void saveOpenId(String openid) {
        if (null != mEditor) {
            mEditor.putString(Key.OPENID, openid);
            mEditor.commit();
        }
    }

    /**
     * 获取openid
     *
     */
    public String getOpenId() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.OPENID, "");
        }
        return "";
    }
    /**
     * 设置accesstoken
     *
     * @param accesstoken
     */
    public void saveAccessToken(String accesstoken) {
        if (null != mEditor) {
            mEditor.putString(Key.ACCESSTOKEN, accesstoken);
            mEditor.commit();
        }
    }

    /**
     * 获取accesstoken
     *
     */
    public String getAccessToken() {
        if (null != mSharedPreferences) {
            return mSharedPreferences.getString(Key.ACCESSTOKEN, "");
        }
        return "";
    }
    /**
     * 设置经度
     *
     * @param longitude
     */
    public void saveLongitude(String longitude) {
        if (null != mEditor) {
            mEditor.putString(Key.LONGITUDE, longitude);
            mEditor.commit();
        }

    }

    /**
     * 获取经度
     */
    public String getLongitude() {
        if (null != mSharedPreferences) {
            // A fixed coordinate string is returned when nothing is saved after init. Before init
            // the result is "" instead.
            return mSharedPreferences.getString(Key.LONGITUDE, "113.768288");
        }
        return "";
    }
    /**
     * 设置纬度
     *
     * @param latitude
     */
    public void saveLatitude(String latitude) {
        if (null != mEditor) {
            mEditor.putString(Key.LATITUDE, latitude);
        mEditor.commit();
        }
    }

    /**
     * 获取纬度
     *
     */
    public String getLatitude() {
        if (null != mSharedPreferences) {

            // Behaves like getLongitude: a fixed default after init and "" before init.
            return mSharedPreferences.getString(Key.LATITUDE, "34.768971");
        }
        return "";
    }

    /**
     * 设置agent_id
     *
     * @param agent_id
     */
    public void saveAgent_id(String agent_id) {
        if (null != mEditor) {
            mEditor.putString(Key.AGENT_ID, agent_id);
            mEditor.commit();
        }
    }

    /**
     * 获取agent_id
     *
     */
    public String getAgent_id() {
        if (null != mSharedPreferences) {
            // Falls back to "2" both before and after init, so this getter never returns "".
            return mSharedPreferences.getString(Key.AGENT_ID, "2");
        }
        return "2";
    }


    /**
     * 设置是否第一次启动标记
     *
     * @param isfirstin
     */
    public void saveIsFirstIn(boolean isfirstin) {
        if (null != mEditor) {
            // Stored as a boolean. Reading it with getString under the same key would throw a
            // ClassCastException.
            mEditor.putBoolean(Key.ISFIRSTIN, isfirstin);
            mEditor.commit();
        }
    }

    /**
     * 获取是否第一次启动标记
     *
     */
    public boolean getIsFirstIn() {
        if (null != mSharedPreferences) {
            // A fresh install reads false, so callers see false until saveIsFirstIn(true) has been
            // called.
            return  mSharedPreferences.getBoolean(Key.ISFIRSTIN, false);
        }
        return false;
    }
    /**
     * 设置是否接受派单红包
     *
     * @param bag
     */
    public void saveBag(boolean bag) {
        if (null != mEditor) {
            mEditor.putBoolean(Key.bag, bag);
            mEditor.commit();
        }
    }

    /**
     * 获取是否接受派单红包
     *
     */
    public boolean getBag() {
        if (null != mSharedPreferences) {
            // Defaults to false, the same as getIsFirstIn.
            return mSharedPreferences.getBoolean(Key.bag, false);
        }
        return false;
    }
    /**
     * 设置时间
     *
     * @param time
     */
    public void saveTime(String time) {
        if (null != mEditor) {
            mEditor.putString(Key.TIME, time);
            mEditor.commit();
        }
    }

    /**
     * 获取时间
     *
     */
    public String getTime() {
        if (null != mSharedPreferences) {
            // The same fixed date-string default is used whether or not init has run.
            return mSharedPreferences.getString(Key.TIME, "2018-08-28");
        }
        return "2018-08-28";
    }

    /**
     * 移除token
     */
    public void removeToken() {
        if (null != mEditor) {
            // Only the token entry is removed. After this, getToken returns "" while the other
            // entries are kept.
            mEditor.remove(Key.TOKEN);
            mEditor.commit();
        }
    }
}
