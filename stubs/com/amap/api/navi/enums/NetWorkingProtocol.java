// Stand-in for the navigation SDK's NetWorkingProtocol: plain or secure HTTP.
package com.amap.api.navi.enums;

public enum NetWorkingProtocol {
    HTTP,
    HTTPS
}
