package com.evnovel.fit24;

/**
 * Holds no members.
 */
public final class Constants {
}
