package model;

/**
 * Kind of a row in an app grid: an installed app, or the fixed Desktop and Select tiles.
 */
public enum AppType {
    NORMAL, DESKTOP, SELECT
}
