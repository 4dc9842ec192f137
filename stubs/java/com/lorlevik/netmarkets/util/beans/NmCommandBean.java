// Stand-in for the host's NmCommandBean: the form fields that a web page's command changed or checked.
package com.lorlevik.netmarkets.util.beans;

import java.util.ArrayList;
import java.util.HashMap;

public class NmCommandBean implements java.io.Serializable {
    private final HashMap changedComboBox = new HashMap(), changedRadio = new HashMap(), changedText = new HashMap(), changedTextArea = new HashMap();
    private final ArrayList checked = new ArrayList();

    /** each getter gives the live field map (name to value), or the live list of checked items */
    public HashMap getChangedComboBox() { return changedComboBox; }
    public HashMap getChangedRadio() { return changedRadio; }
    public HashMap getChangedText() { return changedText; }
    public HashMap getChangedTextArea() { return changedTextArea; }
    public ArrayList getChecked() { return checked; }
}
