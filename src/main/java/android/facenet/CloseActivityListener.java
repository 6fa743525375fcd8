/*
 * Click handler that finishes the IPAddressActivity passed to its constructor without setting a
 * result.
 */
package android.facenet;

import android.view.View;

final class CloseActivityListener implements View.OnClickListener{
    
    private IPAddressActivity ipaddressActivity = null;
    
    CloseActivityListener(IPAddressActivity m)
    {
        ipaddressActivity = m;
    }

    @Override
    public final void onClick(View v)
    {
        ipaddressActivity.finish();
    }
}
