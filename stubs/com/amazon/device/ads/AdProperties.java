// Stand-in for Amazon's mobile ads SDK (no registry serves it).
package com.amazon.device.ads;

public class AdProperties {
}
