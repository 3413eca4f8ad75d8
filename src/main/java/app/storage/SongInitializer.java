/*
 * Loads the default SharedPreferences for the given context once, during construction. The result
 * is discarded, and any exception is printed and ignored.
 */
package app.storage;

import android.content.Context;
import android.preference.PreferenceManager;

public class SongInitializer {

    public Context context;

    public SongInitializer(Context _context){
        this.context = _context;

        initPreferences();

    }

    public void initPreferences(){
        try {
            PreferenceManager.getDefaultSharedPreferences(context);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
