/*
 * Names four push channels as enum constants, one per vendor service.
 */
package com.calvivan.utils;

public enum EMPushType {
    HMSPUSH, MIPUSH, OPPOPUSH, VIVOPUSH
}
