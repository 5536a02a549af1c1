/*
 * Handles a VIEW intent on a contact data row. Depending on the stored running status, it either
 * redirects to the splash or relogin screen, or reads the row's uid, action and phone number and
 * acts on them. Action 1 opens the keypad tab for the uid, 2 calls the uid, and 3 opens the keypad
 * with the phone number. Actions 2 and 3 need the service bound and the linkd link connected, so
 * when those are missing the activity shows a plain layout, binds and then connects, continuing in
 * onBindChanged and onSuccess/onFailure. A 30-second runnable is posted at start and removed in
 * finish.
 */
package com.yy.iheima.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.widget.Toast;

import com.yy.iheima.FragmentTabs;
import com.yy.iheima.login.ReloginActivity;
import com.yy.iheima.outlets.LinkdFacade;
import com.yy.iheima.outlets.YYGlobals;
import com.yy.iheima.prefs.AppStatusPrefs;
import com.yy.iheima.startup.SplashActivity;
import com.yy.iheima.util.CallUtils;
import com.yy.sdk.service.ServiceCallback2;

import sg.bigo.R;

public class SelectContactActivity extends Activity implements YYGlobals.BindListener, ServiceCallback2 {
   /**
    * Delay for timeoutRunnable; onCreate posts the same 30000 ms as a literal.
    */
   private static final int TIMEOUT_MS = 30000;
   /**
    * Filled from columns data1, data3 and data4 of the first row; they keep 0 or null when the
    * query fails or returns no rows.
    */
   int contactUid;
   int actionType;
   String phoneNumber;
   private Handler handler = new Handler(Looper.getMainLooper());
   private Runnable timeoutRunnable = new NavigateToKeypadRunnable(this);

   /**
    * Removing the pending timeout here covers every exit path, so the runnable cannot fire after
    * the activity has closed.
    */
   @Override
   public void finish() {
      this.handler.removeCallbacks(this.timeoutRunnable);
      super.finish();
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      Intent intent = this.getIntent();
      if(!"android.intent.action.VIEW".equals(intent.getAction())) {
         this.finish();
      } else {
         this.handler.postDelayed(this.timeoutRunnable, 30000L);
         int status = AppStatusPrefs.getRunningStatus(this);
         // Statuses 0, 1 and 2 go to the splash screen. Status 3 opens relogin, 4 reads the
         // contact row, and any other value also goes to splash.
         if(status != 0 && status != 1 && status != 2) {
            Cursor cursor;
            // break loadContact skips the return below and reaches the action dispatch; only the
            // status-4 path breaks out this way.
            loadContact: {
               if(status == 3) {
                  this.startActivity(new Intent(this, ReloginActivity.class));
                  this.finish();
               } else if(status == 4) {
                  cursor = null;

                  // Query errors are ignored and leave cursor null, so the fields keep their
                  // defaults and actionType 0 simply finishes.
                  try {
                     cursor = this.getContentResolver().query(intent.getData(), null, null, null, null);
                  } catch (Exception e) {
                     ;
                  }

                  if(cursor != null) {
                     try {
                        if(cursor.moveToNext()) {
                           this.contactUid = cursor.getInt(cursor.getColumnIndex("data1"));
                           this.actionType = cursor.getInt(cursor.getColumnIndex("data3"));
                           this.phoneNumber = cursor.getString(cursor.getColumnIndex("data4"));
                        }

                        cursor.close();
                        break loadContact;
                     } catch (Exception e) {
                        // A failure while reading the columns ends the activity immediately.
                        this.finish();
                        return;
                     }
                  }
                  break loadContact;
               } else {
                  this.startActivity(new Intent(this, SplashActivity.class));
                  this.finish();
                  return;
               }

               return;
            }

            // 0 is also the default when nothing was read.
            if(this.actionType == 0) {
               this.finish();
            } else {
               switch(this.actionType) {
               case 1:
                  Intent activity = new Intent(this, FragmentTabs.class);
                  activity.putExtra("tab", "keypad");
                  activity.putExtra("from_system_contact_uid", this.contactUid);
                  this.startActivity(activity);
                  this.finish();
                  break;
               case 2:
                  // Calls at once when ready. If unbound, it binds first and connects later in
                  // onBindChanged. If bound but not connected, it connects now and continues in
                  // onSuccess.
                  if(YYGlobals.isBound() && LinkdFacade.isConnected()) {
                     CallUtils.callUid(this, this.contactUid);
                     this.finish();
                  } else if(!YYGlobals.isBound()) {
                     this.showContactView();
                     this.registerLinkdListener();
                  } else {
                     this.showContactView();
                     this.registerServiceListener();
                  }
                  break;
               case 3:
                  if(YYGlobals.isBound() && LinkdFacade.isConnected()) {
                     this.openKeypadWithPhone(this.phoneNumber);
                     this.finish();
                  } else if(!YYGlobals.isBound()) {
                     this.showContactView();
                     this.registerLinkdListener();
                  } else {
                     this.showContactView();
                     this.registerLinkdListener();
                  }
                  break;
               default:
                  this.finish();
               }
            }
         } else {
            this.startActivity(new Intent(this, SplashActivity.class));
            this.finish();
         }
      }

   }

   private void showContactView() {
      // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
      this.requestWindowFeature(1);
      this.setContentView(R.layout.activity_select_contact);
   }

   /**
    * Listens once for the binding result, then starts binding with the application context.
    */
   private void registerLinkdListener() {
      YYGlobals.addBindListener((YYGlobals.BindListener)this);
      YYGlobals.bind(this.getApplicationContext());
   }

   private void registerServiceListener() {
      LinkdFacade.connect(this);
   }

   /**
    * The listener is removed first, so this fires once per registration. A failed bind shows a
    * toast and closes; a successful one proceeds as in onCreate, connecting the link if needed.
    */
   @Override
   public void onBindChanged(boolean b) {
      YYGlobals.removeBindListener((YYGlobals.BindListener)this);
      if(!this.isFinishing()) {
         if(b) {
            switch(this.actionType) {
            case 2:
               if(LinkdFacade.isConnected()) {
                  CallUtils.callUid(this, this.contactUid);
                  this.finish();
               } else {
                  this.registerServiceListener();
               }
               break;
            case 3:
               if(LinkdFacade.isConnected()) {
                  this.openKeypadWithPhone(this.phoneNumber);
                  this.finish();
               } else {
                  this.registerServiceListener();
               }
               break;
            default:
               return;
            }
         } else {
            Toast.makeText(this, com.yy.iheima.R.string.weihui_account_call_fail_linkd_disconnect, 0).show();
            this.finish();
         }
      }

   }

   /**
    * Result of LinkdFacade.connect: on success it performs the pending call or keypad action, and
    * it closes in either case.
    */
   @Override
   public void onSuccess() throws RemoteException {
      if(!this.isFinishing()) {
         switch(this.actionType) {
         case 2:
            CallUtils.callUid(this, this.contactUid);
            break;
         case 3:
            this.openKeypadWithPhone(this.phoneNumber);
         }

         this.finish();
      }

   }

   /**
    * A connect failure shows the disconnect toast and closes, unless the activity is already
    * finishing.
    */
   @Override
   public void onFailure(int pcserviceerror) throws RemoteException {
      if(!this.isFinishing()) {
         Toast.makeText(this, com.yy.iheima.R.string.weihui_account_call_fail_linkd_disconnect, 0).show();
         this.finish();
      }

   }

   /**
    * Unlike action 1, this passes the phone number rather than the uid.
    */
   private void openKeypadWithPhone(String phoneNumber) {
      Intent activity = new Intent(this, FragmentTabs.class);
      activity.putExtra("tab", "keypad");
      activity.putExtra("from_system_contact_phone_call", phoneNumber);
      this.startActivity(activity);
   }

   @Override
   public IBinder asBinder() {
      return null;
   }
}
