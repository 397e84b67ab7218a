/*
 * Stores two independent first-launch flags in the "welcome2" preferences file. Each flag reads
 * true until its setter writes a value, and the setters use commit, so the write is on disk when
 * they return. The one Editor made in the constructor serves every setter.
 */
package com.ralmebex.tap2wakeprime;

import android.content.Context;
import android.content.SharedPreferences;

public class WelcomePrefs {
    Context context;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    int mode=Context.MODE_PRIVATE;

public WelcomePrefs(Context context)
{
    this.context=context;
    prefs=this.context.getSharedPreferences("welcome2", mode);
    editor=prefs.edit();
}

public void setFirstTimeLaunch(boolean isFirst)
{
    editor.putBoolean("IsFirstTimeLaunch", isFirst);
    editor.commit();
}
public boolean isFirstTimeLaunch()
{
return prefs.getBoolean("IsFirstTimeLaunch",true);
}
public void setFirstTimeLaunch2(boolean isFirst)
{
    editor.putBoolean("IsFirstTimeLaunch2", isFirst);
    editor.commit();
}
public boolean isFirstTimeLaunch2()
{
return prefs.getBoolean("IsFirstTimeLaunch2",true);
}

}
