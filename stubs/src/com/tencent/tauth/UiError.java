// Stand-in for the QQ open SDK's UiError (com.tencent.tauth, not served by Maven).
package com.tencent.tauth;

public class UiError {
}
