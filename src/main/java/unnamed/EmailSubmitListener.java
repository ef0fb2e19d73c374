/*
 * Callback that receives a submitted email address and a submitted flag.
 */
package unnamed;

public interface EmailSubmitListener {
	
	void onEmailSubmitted(Boolean submitted, String email);
	
}
