// Stand-in for AdMob's old ads SDK (no registry serves it).
package com.google.ads.mediation;

public class MediationAdRequest {
}
