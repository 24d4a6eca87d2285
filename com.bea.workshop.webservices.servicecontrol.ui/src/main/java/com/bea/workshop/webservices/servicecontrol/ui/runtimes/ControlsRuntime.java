/*
 * Declares what a controls runtime offers the service control UI: analyzing a WSDL file into a
 * GenInfo, finding the type bindings of a Java project, generating service control source and
 * naming type family jars. It extends CloseableRuntime, so an instance can be closed once its work
 * is done.
 */
package com.bea.workshop.webservices.servicecontrol.ui.runtimes;

import com.bea.workshop.common.util.classloader.CloseableRuntime;
import com.bea.workshop.webservices.servicecontrol.ui.util.GenInfo;
import com.bea.workshop.webservices.servicecontrol.ui.util.JavaProjectTypeBindings;

import java.io.File;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;

public abstract class ControlsRuntime extends CloseableRuntime {

	public abstract void generateServiceControl(String wsdlURL, String srcRoot,
			String serviceName, String typeFamily, String packageName,
			String controlName, File wsdlSrcRoot);

	public abstract JavaProjectTypeBindings getJavaProjectTypeBindings(
			GenInfo info, IJavaProject jproj, IProgressMonitor pm)
			throws BindingsException;

	public abstract GenInfo createGenInfo(IFile wsdlFile, IProgressMonitor monitor) throws Exception;
	
	public abstract TypeFamilies getTypeFamilies();
}
