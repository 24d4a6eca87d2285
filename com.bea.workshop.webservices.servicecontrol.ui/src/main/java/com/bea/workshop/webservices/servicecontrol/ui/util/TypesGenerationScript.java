/*
 * Builds an Ant build script for generating a types JAR from a WSDL, then runs it inside Eclipse.
 * The constructor copies the WSDL, service and output settings. createTypesGenerationScript fills
 * a TypesTemplateBean, prepares the working files in setup, and writes the template output to the
 * script. run must come after it, because run reads the scriptFile and antLogFile that setup
 * assigns. run executes the script with a computed classpath, refreshes the workspace, and always
 * calls cleanup, which deletes the shared script and log files.
 */
package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.wlw.template.exceptions.GenerationFailedException;
import com.bea.workshop.common.template.core.TemplateService;
import com.bea.workshop.common.util.classloader.JarClassLoader;
import com.bea.workshop.common.util.classloader.ProjectInfo;
import com.bea.workshop.common.util.jdt.ClasspathUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.ClassLoaderFactory;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypeGenerationFailedException;
import com.bea.workshop.webservices.servicecontrol.ui.except.TypesGenException;
import com.bea.workshop.wls.core.WlsRuntimeClassLoader;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.osgi.framework.Bundle;

/**
 * the worker class that generates an Ant-based script for the types
 * generation and runs it.
 */
public class TypesGenerationScript implements IRunnableWithProgress {

	/**
	 * The script and log live in this directory under the workspace metadata folder, and are
	 * deleted before each generation and again in cleanup.
	 */
	private static final String BUILD_DIRNAME = "build-dir";
	private static final String SCRIPT_FILENAME = "build.xml";
	private static final String ANT_LOG_FILENAME = "typesGenAnt.log";

	protected IFile wsdl;
	protected String jarFileName;
	protected String typeFamily;
	private File buildDir = null;
	private File scriptFile = null;
	/**
	 * Set only when setup had to create buildDir, so cleanup removes only a directory that this
	 * instance created.
	 */
	private boolean buildDirCreated = false;
	private boolean selectAllServices = false;
	private String typeName;
	/**
	 * Absolute file-system location of the folder that will hold the generated JAR, passed to the
	 * template as the output directory.
	 */
	private String jarOutputDir = null;
	private String serviceName = null;
	private File antLogFile = null;
	private IFile typesJarToCreate;

	public TypesGenerationScript(final GenInfo info, IFile typesJarToCreate) {
		this.wsdl = info.getWSDLFile();
		this.jarOutputDir = typesJarToCreate.getParent().getLocation()
				.toString();
		this.selectAllServices = info.isSelectAllServices();
		this.typeFamily = info.getSelectedTypeFamily();
		this.jarFileName = typesJarToCreate.getName();
		// With no selected service, the name is the empty string; it also becomes part of the
		// temporary work directory name.
		this.serviceName = info.getSelectedServiceQName() == null ? ""
				: info.getSelectedServiceQName().getLocalPart();
		this.typesJarToCreate = typesJarToCreate;
	}

	protected IFile getWsdl() {
		return wsdl;
	}

	/**
	 * Throws TypesGenException when the WSDL is missing or its location cannot become a URL;
	 * template and I/O failures surface as TypeGenerationFailedException.
	 */
	public void createTypesGenerationScript(IProgressMonitor monitor)
			throws TypesGenException {
		IFile file = getWsdl();
		final TypesTemplateBean bean = makeTypesTemplateBean(file);
		// determine the working directory for the Ant-based script
		IPath workspacePath = ResourcesPlugin.getWorkspace().getRoot()
				.getLocation();
		// For a workspace at /ws, the script ends up at
		// /ws/.metadata/com.bea.workshop.webservices.servicecontrol.ui/build-dir/build.xml.
		String tempdir = workspacePath.append(
				".metadata/com.bea.workshop.webservices.servicecontrol.ui").toString();
		setup(tempdir);
		// generate the Ant build script
		generateBuildScript(bean, monitor);
	}

	private void generateBuildScript(final TypesTemplateBean bean,
			IProgressMonitor monitor) {
		try {
			final String buildFileContents = TemplateService.generate(bean
					.templateId(), bean);
			// setup creates only the last directory level with mkdir, so mkdirs here also creates
			// any missing parent folders before the file is written.
			scriptFile.getParentFile().mkdirs();
			scriptFile.createNewFile();
			OutputStream scriptOut = null;
			try {
				scriptOut = new BufferedOutputStream(new FileOutputStream(
						scriptFile));
				scriptOut.write(buildFileContents.getBytes("UTF-8"));
			} finally {
				if (scriptOut != null)
					scriptOut.close();
			}
		} catch (GenerationFailedException e) {
			Log.logFatal(e);
			// The method declares no checked exceptions, so TypeGenerationFailedException must be
			// unchecked and reaches the caller of createTypesGenerationScript directly.
			throw new TypeGenerationFailedException(e);
		} catch (IOException e) {
			Log.log(e);
			throw new TypeGenerationFailedException(e);
		}
	}

	public void run(IProgressMonitor monitor) throws InvocationTargetException {
		try {
			AntRunner runner = new AntRunner();
			// antLogFile is set only by setup; the logger writes Ant output to that file so a
			// failure message can include it.
			if (antLogFile != null) {
				runner.addBuildLogger("org.apache.tools.ant.DefaultLogger");
				runner.setArguments(new String[] { "-logfile",
						antLogFile.getAbsolutePath() });
			}

			runner.setBuildFileLocation(scriptFile.toString());
			// The classpath is computed from the project that holds the WSDL, not from the project
			// that receives the JAR.
			runner.setCustomClasspath(getCustomClasspath(wsdl.getProject()));
			runner.run(monitor);
			// refresh directory - else, the Types JAR will not show
			// in Package Explorer.
			try {
				typesJarToCreate.getParent().refreshLocal(IResource.DEPTH_INFINITE,
						null);
			} catch (CoreException ce) {
				Log.log(Log.WARN,
						"Could not refresh the types local directory.", ce);
			}
		} catch (CoreException ex) {
			// The log is read here in the catch block, before the finally block's cleanup deletes
			// it, so the exception message carries Ant's output.
			Exception tgfe = new TypeGenerationFailedException(
					getAntLogContents(), ex);
			throw new InvocationTargetException(tgfe);
		} finally {
			// Runs on success and on failure, including runtime exceptions from
			// getCustomClasspath, which pass through because only CoreException is caught.
			cleanup();
			try {
				// refresh the root project to ensure the JAR shows
				// up in the Package Explorer
				wsdl.getProject().refreshLocal(IResource.DEPTH_INFINITE,
						monitor);
			} catch (CoreException ex) {
				Log.log(ex);
			}
		}
	}

	public String typeName() {
		return typeName;
	}

	protected void setup(String tempdir) throws TypesGenException {
		// Guards createTypesGenerationScript, which calls setup before any file work.
		if (this.wsdl == null) {
			throw new TypesGenException(
					TypesGenException.INVALID_WSDL,
					"WSDL has not been initialized.\n Please validate how the Type Generation Action was invoked!");
		}
		// create the buildDir
		buildDir = new File(tempdir, BUILD_DIRNAME);
		// An existing directory is reused and not marked, so cleanup leaves it in place.
		if (!buildDir.exists()) {
			buildDir.mkdir();
			this.buildDirCreated = true;
		}

		// get a reference to the actual build script
		scriptFile = new File(buildDir, SCRIPT_FILENAME);
		// Removing the old log means getAntLogContents reports only this run's Ant output.
		if (scriptFile.exists()) {
			scriptFile.delete();
		}

		// get a reference to the ant generation log file
		antLogFile = new File(buildDir, ANT_LOG_FILENAME);
		if (antLogFile.exists()) {
			antLogFile.delete();
		}
	}

	/**
	 * Cleanup.
	 */
	protected void cleanup() {
		// File.delete removes a directory only when it is empty, so buildDir stays if anything
		// else remains in it.
		if (antLogFile != null) {
			antLogFile.delete();
		}
		if (scriptFile != null) {
			scriptFile.delete();
		}
		if (buildDirCreated && buildDir != null) {
			buildDir.delete();
		}
	}

	private TypesTemplateBean makeTypesTemplateBean(IFile file)
			throws TypesGenException {
		// Util.getPackageName gives "" for a source root or project, the package name for a
		// package folder, and null otherwise.
		String packageName = Util.getPackageName(file.getParent());
		// Mutates the field: a blank value becomes xmlbeans_apache, and a value such as " XMLBeans
		// " becomes "xmlbeans".
		if ((typeFamily == null) || (typeFamily.trim().length() < 1))
			typeFamily = "xmlbeans_apache"; // default
		typeFamily = typeFamily.trim().toLowerCase();
		// For /proj/src/Stock.wsdl this yields "Stock".
		String wsdlName = file.getFullPath().removeFileExtension().lastSegment();
		// The constructor sets jarFileName from the target file name, so this default applies only
		// when that name is blank; for Stock with xmlbeans_apache it gives
		// StockTypes_xmlbeans_apache.jar.
		if ((jarFileName == null) || (jarFileName.trim().length() < 1))
			jarFileName = Util.createTypesJarFileName(typeFamily, packageName,
					wsdlName);
		jarFileName = jarFileName.trim();

		TypesTemplateBean bean = new TypesTemplateBean();
		bean.setPackageName(packageName);
		try {
			// An unusable location is reported as INVALID_WSDL.
			bean.setWsdlUrl(file.getLocationURI().toURL().toExternalForm());
		} catch (MalformedURLException mue) {
			throw new TypesGenException(
					TypesGenException.INVALID_WSDL,
					"Invalid WSDL Location", mue);
		}
		bean.setWsdlServiceName(this.serviceName);
		bean.setTypeFamily(typeFamily);
		bean.setJarName(this.jarFileName);
		bean.setJarOutputDir(this.jarOutputDir);
		bean.setSelectAllServices(this.selectAllServices);
		bean.setExplicitWrapping(false);

		// Make temp dir for type generation.
		// It should be unique.
		File tempDirf = new File(System.getProperty("java.io.tmpdir") + "/"
				+ "X" + this.serviceName + System.currentTimeMillis());
		bean.setTempWorkDir(tempDirf.getAbsolutePath());

		return bean;
	}

	/**
	 * Returns the custom classpath in the form of URLs, for the given IProject.
	 * <p/>
	 * The type generation ANT script needs the controls runtime classes,
	 * dependent WLS jars, xbean jars and any manifest classpath entries
	 * reachable from them on its classpath.
	 * 
	 * @param project
	 *            the project
	 * @return the URLs
	 */
	protected URL[] getCustomClasspath(IProject project) {
		// Entries are appended in order: WLS runtime jars, controls runtime jars, project jars
		// with xbean in the name, then jars reachable from all of these. Java model and URL errors
		// are rethrown as RuntimeException.
		try {
			List<URL> urls = new ArrayList<URL>();
			// add all dependent WLS jars
			WlsRuntimeClassLoader wlsLoader = (WlsRuntimeClassLoader) project
					.getAdapter(WlsRuntimeClassLoader.class);
			urls.addAll(Arrays.asList(wlsLoader.getURLs()));
			// add the controls runtime jars
			IJavaProject javaProject = JavaCore.create(project);
			Collection<File> runtimeJars = ClassLoaderFactory.getInstance()
					.getControlsRuntimeJars(javaProject);
			for (File jar : runtimeJars) {
				urls.add(jar.toURI().toURL());
			}
			// add the xbean jars
			ProjectInfo.JarFilter filter = new ProjectInfo.JarFilter() {
				public boolean test(File f) {
					String name = f.getName();
					// only include the xbean jars
					if (name.contains("xbean"))
						return true;
					else
						return false;
				}
			};
			ProjectInfo pi = new ProjectInfo(javaProject, null, filter);
			Collection<File> xbeanJars = pi.getJarFiles();
			for (File jar : xbeanJars) {
				urls.add(jar.toURI().toURL());
			}

			// add any manifest classpath entries
			addManifestClasspathEntries(urls);

			return urls.toArray(new URL[urls.size()]);
		} catch (JavaModelException e) {
			throw new RuntimeException(e);
		} catch (MalformedURLException e) {
			throw new RuntimeException(e);
		}
	}

	private void addManifestClasspathEntries(List<URL> urls)
			throws MalformedURLException {
		// The file list is built before any URL is appended, so iterating urls does not overlap
		// with adding to it.
		List<File> files = new ArrayList<File>();
		for (URL url : urls) {
			files.add(new File(url.getFile()));
		}
		// The loader receives every classpath entry collected so far; the jar files it reports as
		// reachable are added after the existing entries.
		Collection<File> jars = new JarClassLoader(files, null)
				.getReachableJarFiles();
		for (File jar : jars) {
			urls.add(jar.toURI().toURL());
		}
	}

	/**
	 * Adds to the given list of URLs all elements of the given bundle.
	 * 
	 * @param urls
	 *            the list of URLs to add bundle elements to
	 * @param bundleID
	 *            the ID of the bundle to operate on
	 */
	private void getURLsForBundleID(List<URL> urls, String bundleID) {
		try {
			List<IPath> paths = ClasspathUtil.getPluginClasspath(bundleID);
			for (IPath path : paths) {
				URL u = new File(path.toString()).toURL();
				urls.add(u);
			}

		} catch (CoreException ce) {
			// Both failure kinds are logged to the plugin log and rethrown as Error with only the
			// message, without the original exception.
			String msg = ce.getLocalizedMessage();
			LoggingService.logError(GenServiceControlPlugin.getDefault(), msg);
			throw new Error(msg);
		} catch (MalformedURLException e) {
			String msg = e.getLocalizedMessage();
			LoggingService.logError(GenServiceControlPlugin.getDefault(), msg);
			throw new Error(msg);
		}
	}

	/**
	 * Returns null when the bundle is not installed or has no entry at that path; otherwise
	 * converts the entry to a local file URL and returns its absolute path.
	 */
	private Path getPath(final String plugin, final String archive)
			throws IOException {
		Bundle bundle = Platform.getBundle(plugin);
		if (bundle == null)
			return null;
		URL relativeURL = bundle.getEntry(archive);
		if (relativeURL == null)
			return null;
		URL absoluteURL = Platform.asLocalURL(relativeURL);
		File file = new File(absoluteURL.getPath());
		return new Path(file.getAbsolutePath());
	}

	/**
	 * Returns "" before setup has run; otherwise joins the log lines with '\n'. A read error is
	 * logged, and whatever was read up to that point is returned.
	 */
	private String getAntLogContents() {
		if (antLogFile == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new FileReader(antLogFile));
			String line = reader.readLine();
			while (line != null) {
				builder.append(line).append('\n');
				line = reader.readLine();
			}
		} catch (IOException ioe) {
			Log.log(ioe);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException ioe) {
					Log.log(ioe);
				}
			}
		}

		return builder.toString();
	}

}
