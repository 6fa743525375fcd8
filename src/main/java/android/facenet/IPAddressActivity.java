/*
 * Settings screen that reads the saved connection state and vibration flag from shared preferences
 * and shows them in the title, a button label and an info text. It attaches three click listeners,
 * and each of them finishes this activity itself. The connect and vibration listeners return a
 * result with code 1, while the close listener sets none.
 */
package android.facenet;

import android.app.Activity;
import android.common.log.Logger;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import remote.facenet.R;

public class IPAddressActivity extends Activity{
    private View.OnClickListener connectListener = new ConnectClickListener(IPAddressActivity.this);
    private View.OnClickListener vibratorListener = new VibratorToggleListener(IPAddressActivity.this);
    private View.OnClickListener closeListener = new CloseActivityListener(IPAddressActivity.this);
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        String ipState = "127.0.0.1";
        String connectTitle = "";
        String connectInfo = "";
        
        SharedPreferences settings = 
            getSharedPreferences("andriod.tv.PrefsFile", Context.MODE_PRIVATE);
        boolean silentMode = settings.getBoolean("silentMode", false);
       
        ipState = settings.getString("IPSTATE", ipState);
        Logger.log("verbose", "IPAddress", "IPAddressActivity is "+ipState);
        // The stored state counts as connected if it contains CONNECT SUCCESS, and the shown
        // address is whatever follows the first '@'. For example, "CONNECT SUCCESS@host" gives
        // "host"; without any '@', indexOf gives -1 and the whole string is shown.
        if (ipState.indexOf("CONNECT SUCCESS") >= 0)
        {
            String ip = ipState.substring(ipState.indexOf("@")+1);
            connectTitle = "(^_^)已连接成功,IP" + ip;
            connectInfo = "已经成功连接,IP" + ip;
            setTitle(connectTitle);
        }
        else
        {
            setTitle("(Q_Q)无连接成功 请输入IP:");
            connectInfo = "当前无成功连接IP,请按SEARCH键搜索或者从菜单进入搜索,如果还不行请手动输入IP或者检查网络连接状况.";
        }
        
        // Vibration counts as on when the flag was never saved.
        boolean hasVibrator = settings.getBoolean("VIBRATORSTATE", true);
        Logger.log("verbose", "IPAddress", "VIBRATORSTATE is "+hasVibrator);

        setContentView(R.layout.ipaddress);
        Button button = (Button) findViewById(R.id.conn_button);
        button.setOnClickListener(connectListener);
        button = (Button) findViewById(R.id.vibrator_button);
        button.setOnClickListener(vibratorListener);
        String vibratorStr = ""; 
        // VibratorToggleListener reads this label back to decide which vibration state to return,
        // so the two labels must stay distinguishable.
        if (hasVibrator)
        {
            button.setText("--关闭震动--");
            vibratorStr = "当前已开启震动设置,你还可以点击按钮进行设置.";
        }
        else
        {
            button.setText("--开启震动--");
            vibratorStr = "当前已关闭震动设置,你还可以点击按钮进行设置.";
        }
        
        
        // The info area is cast to TextView, so the view_info id must name a TextView in the
        // layout.
        View infoView = findViewById(R.id.view_info);
        String infoText = "\n";
        infoText += "\t软件网络配置:   ";
        infoText += connectInfo;
        infoText += "\n\n";
        infoText += "\t软件震动设置:   ";
        infoText += vibratorStr;
        infoText += "\n";
        ((TextView) infoView).setText(infoText);
        findViewById(R.id.close_button).setOnClickListener(closeListener);
        
        return ;
    }

}
