// Stand-in for the Umeng social SDK (SocializeEntity): only a type in the share callback; no share
// ever completes.
package com.umeng.socialize.bean;

public class SocializeEntity {
}
