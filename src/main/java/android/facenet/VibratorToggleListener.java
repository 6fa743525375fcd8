/*
 * Click handler that flips the vibration setting by reading the current label of the vibrator
 * button. It returns the new state as the boolean extra vibrator_state with result code 1, then
 * finishes IPAddressActivity.
 */
package android.facenet;

import android.common.log.Logger;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import remote.facenet.R;

final class VibratorToggleListener implements View.OnClickListener{
    
    private IPAddressActivity ipaddressActivity = null;
    
    VibratorToggleListener(IPAddressActivity m)
    {
        ipaddressActivity = m;
    }

    @Override
    public final void onClick(View v)
    {
        Button button = (Button)ipaddressActivity.findViewById(R.id.vibrator_button);
        String label = button.getText().toString();
        Logger.log("verbose", "IPAddress", label);
        
        Intent resultIntent = new Intent();
        // indexOf > 0 ignores a match at position 0; the labels set by IPAddressActivity start
        // with two dashes, so "--开启震动--" matches at index 2 and yields true, while the other label
        // yields false.
        if (label.indexOf("开启")>0)
        {
        	button.setText("点击设置按键震动(当前未开启)");
        	resultIntent.putExtra("vibrator_state", true);
        }
        else
        {
        	button.setText("点击设置按键震动(当前已开启)");
            resultIntent.putExtra("vibrator_state", false);
            
        }
        ipaddressActivity.setResult(1, resultIntent);
        ipaddressActivity.finish();
    }
}
