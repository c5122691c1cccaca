package model;

/**
 * A package picked for recording, as stored by DataManager.
 */
public class SelectedApp {
    public String packageName;
}
