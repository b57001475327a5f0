// Stand-in for the navigation core's SoundInfo model: an empty type.
package com.autonavi.ae.guide.model;

public class SoundInfo {
}
