/*
 * Stand-in for the card-service framework's TICO codecs (stubs/).
 */
package com.gv.card.service.features.tico.util;

public enum TICOCodec {
    TICO_1_ENC,
    TICO_2_ENC,
    TICO_1_DEC,
    TICO_2_DEC
}
