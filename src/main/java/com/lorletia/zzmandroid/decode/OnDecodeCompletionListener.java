/*
 * Callback that receives a decoded barcode string together with a Bundle of extra data.
 */
package com.lorletia.zzmandroid.decode;

import android.os.Bundle;

public interface OnDecodeCompletionListener
{
	public void onDecodeCompletion(String barcode,Bundle bundle);
}
