// Stand-in for Fresco's drawable hierarchy of a SimpleDraweeView (nothing of it is called).
package com.facebook.drawee.generic;

public class GenericDraweeHierarchy {
}
