/*
 * Polls a remote endpoint for a list of advertised apps and stores each one not yet known in the
 * local Database, keyed by package name. A Timer started in onCreate runs Timertask every ten
 * seconds, and the task calls getAppData only while the user-defaults key "downloadcomplete" is
 * still empty. AppInstallNotifyReceiver sets that key once a stored package is installed, which
 * stops both the polling and the self-restart in onDestroy.
 */
package com.pelnotra.powermusicplayer.ServiceBroadcast;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.pelnotra.powermusicplayer.FiveStar.Database;
import com.pelnotra.powermusicplayer.Object.AdsData;
import com.pelnotra.powermusicplayer.Object.Utils;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;

public class AdsService extends Service {

    /**
     * The single Timer that owns the polling schedule; onDestroy cancels it, which also ends its
     * background thread.
     */
    Timer time;
    String url = "http://ads-host.example/adsremover/index.php/adsremover/get_app_data";
    AdsData adsData;

    Context mcontext;
    @Override
    public void onCreate() {
        super.onCreate();

        mcontext = this;
        if (time == null) {
            time = new Timer();
            // The first run comes after 500 ms, then every 10000 ms from the scheduled start, so a
            // request lasting over ten seconds makes later runs fire back to back to catch up.
            time.scheduleAtFixedRate(new Timertask(), 500, 10000);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        time.cancel();
        // While no advertised app has been installed, the service asks to be started again right
        // after being destroyed, so polling resumes in a new instance.
        if (Utils.getFromUserDefaults(AdsService.this, "downloadcomplete").equals("")) {
            startService(new Intent(getApplicationContext(), AdsService.class));
        }
    }

    public void getAppData() {

        RequestParams params = new RequestParams();
        params.add("app_id", "1");

        Log.e("request params", params.toString());

        // SyncHttpClient blocks on the timer thread until the handler has run, so each tick
        // finishes its request and database writes before the next tick starts.
        AsyncHttpClient client = new SyncHttpClient();
        client.setTimeout(60000);
        client.post(url, params, new AppDataResponseHandler());
    }


    public class AppDataResponseHandler extends AsyncHttpResponseHandler {


        @Override
        public void onStart() {
            super.onStart();

        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {

            String response = new String(bytes);
            Log.e("AppData", response);

            Database database = new Database(mcontext);

            // The body must be JSON matching AdsData with an adsList; each entry supplies app_id,
            // app_package_name, app_name and app_icon.
            adsData = new Gson().fromJson(response, AdsData.class);

            // For example, three entries of which one package is already stored give two inserts,
            // with the database opened and closed once per entry.
            for (int i = 0; i < adsData.adsList.size(); i++) {
                database.open();
                Cursor cursor = database.getUniqueRecord(adsData.adsList.get(i).app_package_name);
                Log.e("cursor count", "" + cursor.getCount());

                if (cursor.getCount() > 0) {
                    database.close();
                } else {

                    // New rows start with three "0" values; AppInstallNotifyReceiver later calls
                    // updateDownload with "1" for an installed package.
                    database.insertAdsData(adsData.adsList.get(i).app_id, adsData.adsList.get(i).app_package_name, adsData.adsList.get(i).app_name, adsData.adsList.get(i).app_icon, "0", "0", "0");
                }
                cursor.close();
                database.close();
            }

        }

        /**
         * Failures are ignored; the next timer tick retries because "downloadcomplete" is still
         * empty.
         */
        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    public class Timertask extends TimerTask {
        @Override
        public void run() {
            // Once "downloadcomplete" holds any value, ticks do nothing until the Timer is
            // cancelled.
            if (Utils.getFromUserDefaults(AdsService.this, "downloadcomplete").equals("")) {
                getAppData();
                Log.e("service running", "true");
            }
        }
    }
}
