/*
 * Opens the private preferences file named by Constant.MTR_TAG. Both methods use that same store;
 * the second returns an editor whose changes last only after commit or apply.
 */
package com.fenbetec.throughtrain.provider;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreference {
    public static SharedPreferences getSharePreference(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.MTR_TAG, Context.MODE_PRIVATE);
        return sp;
    }

    public static SharedPreferences.Editor getSharePreferenceEditor(Context context){
        SharedPreferences sp = context.getSharedPreferences(Constant.MTR_TAG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        return editor;
    }
}
