package gamelib.util;

import android.content.Context;
import android.util.Base64;
import android.util.Log;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SelfCtrUtil implements Runnable {
    public static Context mContext  = null ;
    public static String pkgName    = null;
    public static boolean forceNoads= false;

    private static String[] remoteUrls = {
            "https://config-one.example/master/%s.properties",
            "https://config-two.example/master/%s.properties"
    };

    // Returns the string's hashCode followed by its zero-padded hex MD5 digest
    public static String MD5(String toMD5) {
        StringBuffer md5StrBuff = new StringBuffer();
        md5StrBuff.append(toMD5.hashCode());
        if (toMD5 != null && toMD5.length() != 0) {
            try {
                MessageDigest messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(toMD5.getBytes());
                String md5hash = new BigInteger(1, messageDigest.digest()).toString(16);
                while(md5hash.length() < 32)
                    md5hash = "0" + md5hash;
                md5StrBuff.append(md5hash);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
            return md5StrBuff.toString();
        }
        return md5StrBuff.toString();
    }

    // Starts the remote load once per day; otherwise applies the flags stored for today
    public static void loadRemoteValues(Context ctx) {
        mContext = ctx;
        pkgName = MD5(mContext.getPackageName());
        pkgName = Base64.encodeToString(pkgName.getBytes(), Base64.DEFAULT).trim();
        if (PrefUtil.getValue(mContext, PrefUtil.keyOfToday("need_today_load_remoate_"), true)) {
            new Thread(new SelfCtrUtil()).start() ;
            PrefUtil.saveValue(mContext, PrefUtil.keyOfToday("need_today_load_remoate_"), false);
        }
        else {
            if (PrefUtil.getValue(mContext, PrefUtil.keyOfToday("force_exit_daily"), false)) {
                System.exit(0);
            }
            forceNoads = PrefUtil.getValue(mContext, PrefUtil.keyOfToday("force_no_ads_daily"), false);
        }
    }

    private static boolean loadWebRemote(String addr) {
        Log.e("Holo_Debug", addr) ;
        return true ;
    }

    private static void saveRemoteValues(boolean forceExit, boolean forceNoAds) {
        PrefUtil.saveValue(mContext, PrefUtil.keyOfToday("force_exit_daily"), forceExit);
        PrefUtil.saveValue(mContext, PrefUtil.keyOfToday("force_no_ads_daily"), forceNoAds);
    }

    @Override
    public void run() {
        if (pkgName == null)
            System.exit(0) ;
        for (String url: remoteUrls) {
            if (!loadWebRemote(String.format(url, pkgName)))
                break;
        }
    }

}
