package com.bea.workshop.webservices.servicecontrol.ui.util;

import com.bea.workshop.common.util.wtp.WtpProjectUtil;
import com.bea.workshop.webservices.servicecontrol.ui.runtimes.BindingsException;
import com.bea.workshop.xmlbeans.core.XMLBeansBuilderFacet;
import com.bea.workshop.xmlbeans.core.XMLBeansPrefs;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.wst.common.project.facet.core.FacetedProjectFramework;

/**
 * Utility class.
 */
public class Util {

	/**
	 * The Constant JAVA_NATURE.
	 */
	protected static final String JAVA_NATURE = "org.eclipse.jdt.core.javanature"; //$NON-NLS-1$

	/**
	 * Get the all java source paths for java specified <code>IJavaProject</code>.
	 * 
	 * @param aJavaProject
	 *            target java project
	 * @return all source paths
	 */
	public static IPackageFragmentRoot[] getProjectSourcePaths(
			IJavaProject aJavaProject) {
		// Returns null, not an empty array, when the Java model cannot be read; callers must check
		// for it. Returns an empty array when there are no source roots.
		ArrayList<IPackageFragmentRoot> sourcePaths = new ArrayList<IPackageFragmentRoot>();
		IPackageFragmentRoot packageFragmentRoot = null;
		IPackageFragmentRoot[] sources = null;

		try {
			IPackageFragmentRoot[] packageFragmentRoots = aJavaProject
					.getPackageFragmentRoots();

			for (int i = 0; i < packageFragmentRoots.length; i++) {
				packageFragmentRoot = packageFragmentRoots[i];

				if (packageFragmentRoot.getKind() == IPackageFragmentRoot.K_SOURCE) {
					sourcePaths.add(packageFragmentRoot);
				}
			}

			sources = new IPackageFragmentRoot[sourcePaths.size()];
			sourcePaths.toArray(sources);

		} catch (JavaModelException e) {
			Log.log(e);
			return null;
		}
		return sources;
	}

	/**
	 * Get the workspace specified java project.
	 * 
	 * @param aFile
	 *            file from the java project.
	 * @return the java project wants to get.
	 */
	public static IJavaProject getJavaProject(IFile aFile) {
		IProject project = aFile.getProject();
		return JavaCore.create(project);
	}

	/**
	 * Gets the path of enclosing source folder.
	 * 
	 * @param aJavaProject
	 *            the a java project
	 * @param aFile
	 *            the a file
	 * 
	 * @return the path of enclosing source folder
	 */
	public static String getPathOfEnclosingSourceFolder(
			IJavaProject aJavaProject, IFile aFile) {
		// check if file is on xbean src path...
		if (isFileOnXBeanSrcPath(aFile)) {
			// XBeans source paths are checked before ordinary source roots, so a file on both
			// resolves to the XBeans folder.
			XMLBeansPrefs prefs = new XMLBeansPrefs(aJavaProject.getProject());
			prefs.load();
			IClasspathEntry[] xbeanSrcPaths = prefs.getPathsInUse();
			for (int i = 0; i < xbeanSrcPaths.length; i++) {
				IClasspathEntry entry = xbeanSrcPaths[i];
				if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
					IPath entryPath = entry.getPath();
					if (entryPath.isPrefixOf(aFile.getFullPath())) {
						IFile file = ResourcesPlugin.getWorkspace().getRoot()
								.getFile(entryPath);
						return file.getLocation().toOSString();
					}
				}
			}
		}
		// Also returns null when no source root contains the file.
		IPackageFragmentRoot[] paths = getProjectSourcePaths(aJavaProject);
		if (paths == null)
			return null;

		for (IPackageFragmentRoot path : paths) {
			if (path.getPath().isPrefixOf(aFile.getFullPath())) {
				return path.getResource().getLocation().toOSString();
			}
		}
		return null;
	}

	/**
	 * Open editor.
	 * 
	 * @param aShell
	 *            the a shell
	 * @param aProject
	 *            the a project
	 * @param aProjectRelPath
	 *            the a project rel path
	 */
	public static void openEditor(final Shell aShell,
			final IProject aProject,
			final IPath aProjectRelPath) {
		final IResource res = aProject.findMember(aProjectRelPath);
		// Only files are opened; folders and missing members are ignored.
		if (res != null && res instanceof IFile) {
			// when this is called from within the longOperation, the
			// parentShell is disabled...
			// and editors can't be opened when parent Shell is disabled..
			aShell.getDisplay().asyncExec(new Runnable() {
				public void run() {
					try {
						IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
						IDE.openEditor(page, (IFile) res, true);
					} catch (PartInitException e) {
						Log.log(e);
					}
				}
			});
		}
	}

	/**
	 * Creates the types jar file name.
	 * 
	 * @param typeFamily
	 *            the type family
	 * @param packageName
	 *            the package name
	 * @param wsdlName
	 *            the wsdl name
	 * 
	 * @return the string
	 */
	public static String createTypesJarFileName(String typeFamily,
			String packageName, String wsdlName) {
		// typeFamily must be non-null. Only the file name is changed: ("tylar", any, "Stock")
		// gives "StockTypes_JAXRPC.jar".
		if (typeFamily.equals("tylar"))
			typeFamily = "JAXRPC";

		return wsdlName + "Types_" + typeFamily + ".jar";
	}

	/**
	 * If this is a java source folder, get the package name. If this is Java
	 * project, return "" (i.e., no package name). Otherwise, return null
	 * 
	 * @param container
	 *            the container
	 * 
	 * @return the package name
	 */
	public static String getPackageName(IContainer container) {
		IJavaElement elem = JavaCore.create(container);

		// A source root or the project itself means the default package, "". Any other container,
		// such as a folder outside the source roots, gives null.
		if (elem instanceof IPackageFragmentRoot
				|| elem instanceof IJavaProject) {
			return "";
		}

		if (elem instanceof IPackageFragment) {
			return ((IPackageFragment) elem).getElementName();
		}

		return null;
	}

	/**
	 * Deletes the specified file/directory, in a recursive fashion
	 * 
	 * @param f
	 *            the file/directory to delete
	 * @return true if the delete succeeded
	 */
	public static final boolean delete(File f) {
		// A null file counts as success. Children are deleted first because a non-empty directory
		// cannot be deleted. It stops at the first failure, leaving the remaining entries in
		// place.
		if (f == null)
			return true;

		if (f.isDirectory()) {
			String children[] = f.list();
			for (int i = 0; i < children.length; i++) {
				if (!delete(new File(f, children[i])))
					return false;
			}
		}
		return f.delete();
	}

	public static String getRootCause(Throwable cause) {
		// cause must be non-null; the loop walks to the innermost throwable.
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}

		if (cause instanceof BindingsException) {
			StringBuilder errMessage = new StringBuilder();

			BindingsException bce = (BindingsException) cause;
			// A BindingsException yields one message per wrapped cause, each on its own line. Any
			// other throwable yields its message, which may be null.
			Throwable[] causes = bce.getCauses();

			if (causes != null) {
				for (Throwable c : causes) {
					c.printStackTrace();
					errMessage.append(c.getMessage()).append("\n");
				}
			} else {
				errMessage.append(cause.getMessage());
			}

			return errMessage.toString();
		} else {
			return cause.getMessage();
		}
	}

	/**
	 * Report whether the given file is on a java source path (that is, a src
	 * path or an xbeans src path).
	 * 
	 * @param file
	 *            the file
	 * @return true, if checks if is file on java src or x bean src
	 * @throws JavaModelException
	 *             the java model exception
	 */
	public static boolean isFileOnJavaSrcOrXBeanSrc(IFile file)
			throws JavaModelException {
		// The XBeans path is checked first, so the Java model is consulted only when it does not
		// match.
		if (Util.isFileOnXBeanSrcPath(file)) {
			return true;
		}

		// check if this file is covered by a regular src path.
		IJavaProject javaProject = JavaCore.create(file.getProject());
		IClasspathEntry[] classpath = javaProject.getRawClasspath();
		for (IClasspathEntry entry : classpath) {
			if (entry.getEntryKind() == IClasspathEntry.CPE_SOURCE) {
				if (entry.getPath().isPrefixOf(file.getFullPath())) {
					return true; // java source available...
				}
			}
		}
		return false;
	}

	/**
	 * Checks if is same project.
	 * 
	 *@param file1
	 *            the file1
	 * @param file2
	 *            the file2
	 * 
	 * @return true, if is same project
	 */
	public static boolean isSameProject(IFile file1, IFile file2) {
		IProject proj1 = file1.getProject();
		IProject proj2 = file2.getProject();
		// False when either file has no project.
		return (proj1 != null && proj2 != null && proj1.equals(proj2));
	}

	/**
	 * Checks if the <code>wsdlFile</code> can be accessible from the
	 * <code>serviceControlProject</code>.
	 * 
	 * <p/>
	 * The <code>wsdlFile</code> can reside in the
	 * <code>serviceControlProject</code> or any of the associated utility
	 * project of <code>serviceControlProject</code> if
	 * <code>serviceControlProject<code> is in an EAR project or in an EAR project if <code>serviceControlProject</code>
	 * is a utility project.
	 * 
	 * @param wsdlFile
	 *            a WSDL file
	 * @param serviceControlProject
	 *            the target project that contains or will contain the service
	 *            control generated from the <code>wsdlFile</code>
	 * @return <code>true</code> if the <code>wsdlFile</code> can be accessible
	 *         from the <code>serviceControlProject</code>
	 */
	public static boolean wsdlFileAccessibleFromProject(IFile wsdlFile,
			IProject serviceControlProject) {
		Collection<IProject> visited = new ArrayList<IProject>();
		return doWsdlFileAccessibleFromProject(wsdlFile, serviceControlProject,
				visited);
	}

	private static boolean doWsdlFileAccessibleFromProject(IFile wsdlFile,
			IProject project, Collection<IProject> visited) {
		IProject wsdlProject = wsdlFile.getProject();
		if (wsdlProject.equals(project)) {
			return true;
		}

		// project may be an Utility or EAR
		visited.add(project);
		try {
			IProject[] referenced = project.getReferencedProjects();
			for (IProject ref : referenced) {
				if (WtpProjectUtil.isUtilityProject(ref)
						|| WtpProjectUtil.isEarProject(ref)) {
					if (!visited.contains(ref)) {
						boolean result = doWsdlFileAccessibleFromProject(
								wsdlFile, ref, visited);
						if (result)
							return true;
					}
				}
			}
		} catch (CoreException e) {
			// A project whose references cannot be read counts as not leading to the WSDL.
			Log.log(e);
		}

		return false;
	}

	/**
	 * Checks if XBeans Builder is enabled on the given project.
	 * 
	 * @param project
	 *            a project
	 * @return true if the XBeans Builder facet is installed; false otherwise.
	 */
	public static boolean isXBeansBuilderEnabled(IProject project) {
		try {
			return FacetedProjectFramework.hasProjectFacet(project, "workshop.xmlbeans.builder");
		} catch (CoreException e) {
			// A facet lookup failure is treated as not enabled.
			Log.log(e);
			return false;
		}
	}

	/**
	 * Indicates whether the given file is on the current XBeans source path
	 * (and optionally added to the XBeans builder dialog.)
	 * 
	 * @param file
	 *            file to check
	 * @return true if file on xb:src path
	 */
	public static boolean isFileOnXBeanSrcPath(IFile file) {
		if (XMLBeansBuilderFacet.isInstalled(file.getProject())) {
			// Preferences are loaded fresh on every call, so recent builder changes are seen.
			XMLBeansPrefs prefs = new XMLBeansPrefs(file.getProject());
			prefs.load();
			boolean isCoveredByBuilder = prefs.isOnSourcePath(file);
			if (isCoveredByBuilder) {
				return true;
			}
		}
		return false;
	}

}
