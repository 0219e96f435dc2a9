// Stand-in for the maker's switch-model SDK: the ad sources a splash may be ordered over.
package com.dotools.switchmodel;

public enum SMADVTypeEnum {
    TT, TT_MORE
}
