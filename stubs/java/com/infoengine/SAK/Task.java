// Stand-in for the host's task-engine class Task: holds a task call; invoke() runs no task script.
package com.infoengine.SAK;

import com.infoengine.object.IeDatum;
import com.infoengine.object.factory.Att;
import com.infoengine.object.factory.Element;
import com.infoengine.object.factory.Group;
import com.infoengine.util.IEException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

public class Task {
    private Group formGroup;
    private Group serverGroup;
    private String taskURI;
    private Vector<?> processors;
    private String username;
    private String defaultName;
    private final Map<String, Group> groups = new LinkedHashMap<>();

    public void setFormGroup(Group g) {
        formGroup = g;
    }

    public void setServerGroup(Group g) {
        serverGroup = g;
    }

    public void setTaskURI(String uri) {
        taskURI = uri;
    }

    /**
     * invoke never reads the server group, processors or username, so they have no effect in this
     * stub. The real Task uses them when it runs the task.
     */
    public void setProcessors(Vector<?> processors) {
        this.processors = processors;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Runs no task script: the result is one default group named after the task (the last path
     * segment of the task URI without ".xml"), with success "OK" and one element holding copies
     * of the attributes of the FORM group's first element.
     */
    public void invoke() throws IEException {
        if (taskURI == null || taskURI.isEmpty()) throw new IEException("no task URI set");
        String name = taskURI.substring(taskURI.lastIndexOf('/') + 1);
        if (name.endsWith(".xml")) name = name.substring(0, name.length() - 4);

        Group result = new Group(name);
        result.setSuccess("OK");
        Element row = new Element();
        Element form = formGroup == null ? null : formGroup.getElementAt(0);
        if (form != null) {
            for (Enumeration<Att> en = form.getAtts(); en.hasMoreElements(); ) {
                Att a = en.nextElement();
                Att copy = new Att(a.getName());
                for (Enumeration<IeDatum> d = a.getAtt().getDatums(); d.hasMoreElements(); ) {
                    copy.addValue(d.nextElement().rawValueOf());
                }
                copy.setAttributeTypeIdentifier(a.getAttributeTypeIdentifier());
                row.addAtt(copy);
            }
        }
        result.addElement(row);

        groups.clear();
        groups.put(name, result);
        defaultName = name;
    }

    /** The named result group; the default one for null. */
    public Group getGroup(String name) {
        return groups.get(name == null ? defaultName : name);
    }

    public Enumeration<String> getGroupNames() {
        return Collections.enumeration(groups.keySet());
    }
}
