/*
 * Declares an empty interface with no methods for implementers to satisfy.
 */
package com.amap.api.col.guide;

public interface Mp3Decodable {}
