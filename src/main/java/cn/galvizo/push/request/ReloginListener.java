/*
 * Default LoginRequest listener that sends a push info request using the owning request's context.
 */
package cn.galvizo.push.request;

final class ReloginListener
	implements LoginFailureListener
{
	final LoginRequest owner;

	ReloginListener(LoginRequest loginrequest) {
		owner = loginrequest;
	}

	@Override
	public final void onUserInvalid() {
		PushInfoRequest pushinforequest = new PushInfoRequest(owner.context2);
		pushinforequest.sendRequest();
	}
}
