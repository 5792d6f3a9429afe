/*
 * Shows a one-button information dialog with the app's tip title, icon and OK label. The work is
 * posted to the UI thread, so callers may use any thread.
 */
package com.norvolio.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Resources;

import com.norvolio.games.candyheros.R;

public class DialogUtil 
{
    public static void showMessage(final Activity context, final String message)
    {
        // runOnUiThread runs the block at once if already on the UI thread and otherwise queues
        // it, so the dialog may appear after this method returns.
        context.runOnUiThread(new Runnable ()
        {    
            public void run() 
            {    
                final Resources resources = context.getResources();
                
                AlertDialog alertDialog = new AlertDialog.Builder(context).create();      
                alertDialog.setTitle(resources.getString(R.string.tips_information));      
                alertDialog.setMessage(message);
                alertDialog.setButton(resources.getString(R.string.tips_ok), new DialogInterface.OnClickListener()
                {    
                    public void onClick(DialogInterface dialog, int i) 
                    {    

                    }  
                });
                alertDialog.setIcon(R.drawable.icon);  
                alertDialog.show();  
            }
        });
    }
}
