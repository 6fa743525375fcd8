/*
 * Click handler for the connect button: reads the IP text field and either warns that it is empty
 * or hands the text back to the caller and closes IPAddressActivity.
 */
package android.facenet;

import android.common.log.Logger;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import remote.facenet.R;

final class ConnectClickListener implements View.OnClickListener{

    private IPAddressActivity ipaddressActivity = null;
    
    ConnectClickListener(IPAddressActivity m)
    {
        ipaddressActivity = m;
    }

    @Override
    public final void onClick(View v)
    {
        EditText editText = 
            (EditText) ipaddressActivity.findViewById(R.id.ipaddress_text);

        CharSequence chars = editText.getText();
        // An empty field leaves the activity open; the warning toast borrows the view of a
        // makeText toast so a custom gravity, shifted up by 100, can be applied.
        if (chars.length() == 0)
        {
            Toast toast = new Toast(ipaddressActivity);
            Toast textToast = Toast.makeText(ipaddressActivity, "输入IP地址为空", Toast.LENGTH_SHORT);
            toast.setView(textToast.getView());
            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -100);
            toast.show();
        }
        else
        {
            // The raw text is returned as the CharSequence extra IP_Address with result code 1.
            Intent resultIntent = new Intent();
            resultIntent.putExtra("IP_Address", chars);
            Logger.log("verbose", "IPAddress", "OnClickListener IP VALUE:"+chars);
            ipaddressActivity.setResult(1, resultIntent);
            ipaddressActivity.finish();
        }
    }
}
