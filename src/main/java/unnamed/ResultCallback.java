/*
 * Callback that delivers an integer error code together with a username.
 */
package unnamed;

public interface ResultCallback{
  void onResult(int errorCode, String username);
}
