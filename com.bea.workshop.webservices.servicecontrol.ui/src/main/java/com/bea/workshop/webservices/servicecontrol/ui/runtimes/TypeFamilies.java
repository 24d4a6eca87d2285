/*
 * Supplies jar names for three type families of a controls runtime.
 */
package com.bea.workshop.webservices.servicecontrol.ui.runtimes;

public interface TypeFamilies {
	
	public String getApacheXBeanJarName();
	public String getTylarJarName();
	public String getNoComplexJarName();
}
