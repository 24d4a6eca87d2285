/*
 * Result of getJavaProjectTypeBindings: for each family, whether its classes are needed, how many
 * are already found in the project, and why its analysis failed; the package-private fields are
 * filled in directly by ControlsRuntimeImpl.
 */
package com.bea.workshop.webservices.servicecontrol.runtimes;

import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;

/**
 * The result of the type analysis of a WSDL against a Java project.
 */
class JavaProjectTypeBindingsImpl implements JavaProjectTypeBindings
{
    int tylarCount;
    Throwable tylarException;
    boolean tylarTypesNeeded;
    int xmlbeanCount;
    Throwable xmlbeansException;
    boolean xmlbeansTypesNeeded;

    public int getTylarCount() { return tylarCount; }
    public Throwable getTylarException() { return tylarException; }
    public boolean getTylarTypesNeeded() { return tylarTypesNeeded; }
    public int getXmlbeanCount() { return xmlbeanCount; }
    public Throwable getXmlbeansException() { return xmlbeansException; }
    public boolean getXmlbeansTypesNeeded() { return xmlbeansTypesNeeded; }
    /**
     * True only when neither family needs classes, meaning every part uses a built-in type.
     */
    public boolean getNoComplexTypes() { return !tylarTypesNeeded && !xmlbeansTypesNeeded; }
}
