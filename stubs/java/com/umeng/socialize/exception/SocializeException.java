// Stand-in for the Umeng social SDK (SocializeException): only a type in the sign-in callback; the
// stand-in never raises it.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
}
