package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.wlw.template.TemplateBeanAdapter;

/**
 * The Class TypesTemplateBean.
 * 
 *         Template Bean storing all the necessary values for the Types
 *         Generation.
 */
public class TypesTemplateBean extends TemplateBeanAdapter {

	/**
	 * Gets the template id.
	 * 
	 * @return the template id
	 */
	public String templateId() {
		// This id selects the template that TemplateService.generate renders with this bean.
		return "com.bea.workshop.webservices.servicecontrol.ui.newTypes"; //$NON-NLS-1$
	}

	/**
	 * All values are set by TypesGenerationScript. packageName may be null and wsdlServiceName may
	 * be "" when no service was selected.
	 */
	private String wsdlUrl;
	private String wsdlServiceName;
	private String typeFamily;
	private String packageName;
	private String tempWorkDir;
	private String jarOutputDir;
	private boolean explicitWrapping;
	private boolean selectAllServices;
	private String jarName;

	/**
	 * Gets the temp work dir.
	 * 
	 * @return the temp work dir
	 */
	public String getTempWorkDir() {
		return tempWorkDir;
	}

	/**
	 * Sets the temp work dir.
	 * 
	 * @param tempWorkingDir
	 *            the new temp work dir
	 */
	public void setTempWorkDir(String tempWorkingDir) {
		this.tempWorkDir = tempWorkingDir;
	}

	/**
	 * Gets the jar output dir.
	 * 
	 * @return the jar output dir
	 */
	public String getJarOutputDir() {
		return jarOutputDir;
	}

	/**
	 * Sets the jar output dir.
	 * 
	 * @param value
	 *            the new jar output dir
	 */
	public void setJarOutputDir(String value) {
		jarOutputDir = value;
	}

	/**
	 * Gets the jar name.
	 * 
	 * @return the jar name
	 */
	public String getJarName() {
		return jarName;
	}

	/**
	 * Sets the jar name.
	 * 
	 * @param jarName
	 *            the new jar name
	 */
	public void setJarName(String jarName) {
		this.jarName = jarName;
	}

	/**
	 * Gets the package name.
	 * 
	 * @return the package name
	 */
	public String getPackageName() {
		return packageName;
	}

	/**
	 * Sets the package name.
	 * 
	 * @param packageName
	 *            the new package name
	 */
	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/**
	 * Gets the type family.
	 * 
	 * @return the type family
	 */
	public String getTypeFamily() {
		return typeFamily;
	}

	/**
	 * Sets the type family.
	 * 
	 * @param typeFamily
	 *            the new type family
	 */
	public void setTypeFamily(String typeFamily) {
		this.typeFamily = typeFamily;
	}

	/**
	 * Gets the wsdl url.
	 * 
	 * @return the wsdl url
	 */
	public String getWsdlUrl() {
		return wsdlUrl;
	}

	/**
	 * Sets the wsdl url.
	 * 
	 * @param wsdlUrl
	 *            the new wsdl url
	 */
	public void setWsdlUrl(String wsdlUrl) {
		this.wsdlUrl = wsdlUrl;
	}

	/**
	 * Gets the wsdl service name.
	 * 
	 * @return the wsdl service name
	 */
	public String getWsdlServiceName() {
		return wsdlServiceName;
	}

	/**
	 * Sets the wsdl service name.
	 * 
	 * @param wsdlServiceName
	 *            the new wsdl service name
	 */
	public void setWsdlServiceName(String wsdlServiceName) {
		this.wsdlServiceName = wsdlServiceName;
	}

	/**
	 * Checks if is explicit wrapping.
	 * 
	 * @return true, if is explicit wrapping
	 */
	public boolean isExplicitWrapping() {
		return explicitWrapping;
	}

	/**
	 * Gets the explicit wrapping.
	 * 
	 * @return the explicit wrapping
	 */
	public String getExplicitWrapping() {
		// Text form, "true" or "false", for template use; isExplicitWrapping gives the boolean.
		return "" + explicitWrapping;
	}

	/**
	 * Sets the explicit wrapping.
	 * 
	 * @param explicitWrapping
	 *            the new explicit wrapping
	 */
	public void setExplicitWrapping(boolean explicitWrapping) {
		this.explicitWrapping = explicitWrapping;
	}

	/**
	 * Checks if is select all services.
	 * 
	 * @return true, if is select all services
	 */
	public boolean isSelectAllServices() {
		return selectAllServices;
	}

	/**
	 * Sets the select all services.
	 * 
	 * @param selectAllServices
	 *            the new select all services
	 */
	public void setSelectAllServices(boolean selectAllServices) {
		this.selectAllServices = selectAllServices;
	}

}
