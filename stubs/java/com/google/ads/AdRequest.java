// Stand-in for legacy AdMob's AdRequest (com.google.ads).
package com.google.ads;

public class AdRequest {
}
