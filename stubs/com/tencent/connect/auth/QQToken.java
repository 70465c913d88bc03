// Stand-in for the Tencent QQ SDK's QQToken.
package com.tencent.connect.auth;

public class QQToken {
}
