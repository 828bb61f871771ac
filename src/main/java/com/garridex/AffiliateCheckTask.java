/*
 * Checks in the background whether a real affiliate tag is stored and, if so, starts
 * RetentionService with that tag. doInBackground saves the tag in affSub, and onPostExecute reads
 * it back on the main thread, so the two methods share that field. The check needs the device to
 * be online and the tag to be something other than empty or ORGANIC.
 */
package com.garridex;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.garridex.utils.Preferences;
import com.garridex.utils.Utils;

public class AffiliateCheckTask extends AsyncTask<Void, Void, Boolean>{

    private Activity activity;
    private String affSub;

    public AffiliateCheckTask(Activity activity){
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
       if(Utils.isOnline(activity) == false){
           return false;
       }

        // A missing preference comes back as the default "", which then fails the test below like
        // ORGANIC does.
        affSub = Preferences.getInstance().getString(activity, "AFF_SUB", "");

        if(affSub == null){
            return false;
        }
        else{
            if((affSub.equals("ORGANIC") == false) && (affSub.equals("") == false)){
                return true;
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean validAffiliate) {
        super.onPostExecute(validAffiliate);

        if(validAffiliate){
            // If starting the service throws, the exception is swallowed and the task ends without
            // any sign of it.
            try{
                Intent intent = new Intent(activity, RetentionService.class);
                intent.putExtra("affSub", affSub);
                activity.startService(intent);
            }catch (Exception e){

            }
        }
    }
}
