/*
 * Callback that receives a single string result through onResult.
 */
package cn.galvizo.net;

public interface StringResultCallback
{
	void onResult(String str);
}
