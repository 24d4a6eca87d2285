/*
 * Lets the user pick a WSDL file from the workspace in a drill-down tree, for a GenerateSCWizard.
 * The inner content provider shows open controls projects that are the target project or are one
 * of its project entries, and inside them non-derived folders with CHILDOF or PARENTOF classpath
 * containment plus files ending in .wsdl. Each tree selection writes the resource's portable path
 * into a read-only field and passes the selection to the wizard, which is null unless a file was
 * chosen. The wizard's boolean answer becomes the page-complete flag.
 */
package com.bea.workshop.webservices.servicecontrol.ui.wizards;

import com.bea.workshop.common.util.Pair;
import com.bea.workshop.common.util.ResourceLoader;
import com.bea.workshop.common.util.jdt.ClasspathUtil;
import com.bea.workshop.common.util.jdt.JavaUtil;
import com.bea.workshop.common.util.logging.LoggingService;
import com.bea.workshop.controls.core.ControlsProjectUtil;
import com.bea.workshop.webservices.servicecontrol.ui.GenServiceControlPlugin;
import com.bea.workshop.webservices.servicecontrol.ui.GenerateSCWizard;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.model.WorkbenchLabelProvider;
import org.eclipse.ui.part.DrillDownComposite;

public class WsdlLocationPage extends WizardPage {

  private static final ResourceLoader _resourceLoader = new ResourceLoader(
    WsdlLocationPage.class);

  private static final String WSDL_EXTENSION = ".wsdl"; //$NON-NLS-1$

  public static final String PAGE_NAME = "WsdlLocationPage";

  private Text    _wsdlFileName;

  /**
   * Starts false, so the page cannot complete before any tree selection; it is set only from the
   * wizard's reply in the selection listener.
   */
  private boolean _isPageComplete = false;

  /**
   * May be null, in which case every open controls project is listed.
   */
  private IProject insertingIntoProject;

  public WsdlLocationPage(IProject insertingIntoProject) {
    super(PAGE_NAME, _resourceLoader.resource("page-title"), null); //$NON-NLS-1$
    setDescription(_resourceLoader.resource("page-description")); //$NON-NLS-1$
    this.insertingIntoProject = insertingIntoProject;
  }

  public void createControl(Composite parent) {
    // Make a grid-layout under the parent
    Composite main = new Composite(parent, SWT.NONE);
    GridLayout gl = new GridLayout(1, false);
    gl.horizontalSpacing = 5;
    gl.marginTop = 10;
    gl.marginBottom = 10;
    gl.marginLeft = 10;
    gl.marginRight = 10;
    main.setLayout(gl);

    Label label = new Label(main, SWT.NONE);
    label.setText(_resourceLoader.resource("wsdl-file-label-text"));

    _wsdlFileName = new Text(main, SWT.BORDER | SWT.SINGLE);
    // Read-only, so the path text changes only through tree selection.
    _wsdlFileName.setEditable(false);
    GridData gd = new GridData();
    gd.grabExcessHorizontalSpace = true;
    gd.widthHint = 80;
    gd.minimumWidth = 50;
    gd.horizontalAlignment = GridData.FILL;
    _wsdlFileName.setLayoutData(gd);

    DrillDownComposite drillDown = new DrillDownComposite(main, SWT.BORDER);
    gd = new GridData(GridData.FILL, GridData.FILL, true, true);
    drillDown.setLayoutData(gd);

    final TreeViewer treeViewer = new TreeViewer(drillDown, SWT.NONE);
    // Links the drill-down toolbar to this viewer so it can navigate into and back out of tree
    // nodes.
    drillDown.setChildTree(treeViewer);
    treeViewer.setContentProvider(new WsdlLocatorContentProvider());
    treeViewer.setLabelProvider(WorkbenchLabelProvider
      .getDecoratingWorkbenchLabelProvider());
    treeViewer.setSorter(new ViewerSorter());

    treeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
      public void selectionChanged(SelectionChangedEvent event) {
        IStructuredSelection selection = (IStructuredSelection) event
          .getSelection();
        Object selElement = selection.getFirstElement();
        if (selElement instanceof IResource) {
          IPath path = ((IResource) selElement).getFullPath();
          _wsdlFileName.setText(path.toPortableString());
          // make sure it's an IFile.  Selection may be a folder
          selection = (selElement instanceof IFile) ? selection : null;
        }
        else {
          selection = null;
        }

        // The cast means this page must be added to a GenerateSCWizard, or the first selection
        // throws ClassCastException.
        _isPageComplete = ((GenerateSCWizard) getWizard())
          .wsdlSelectionHasChanged(selection);
        setPageComplete(_isPageComplete);
      }
    });

    treeViewer.addDoubleClickListener(new IDoubleClickListener() {
      public void doubleClick(DoubleClickEvent event) {
        ISelection selection = event.getSelection();
        if (selection instanceof IStructuredSelection) {
          Object item = ((IStructuredSelection) selection).getFirstElement();
          // Double-click toggles the node one level open or closed instead of drilling down.
          if (treeViewer.getExpandedState(item)) {
            treeViewer.collapseToLevel(item, 1);
          }
          else {
            treeViewer.expandToLevel(item, 1);
          }
        }
      }
    });

    // With the workspace as input, getElements takes the IWorkspace branch, so the filtered
    // projects become the tree roots.
    treeViewer.setInput(ResourcesPlugin.getWorkspace());

    setControl(main);

  }

  /**
   * Overridden so completeness comes from the wizard's last answer, which setPageComplete is also
   * given.
   */
  public boolean isPageComplete() {
    return _isPageComplete;
  }

  private class WsdlLocatorContentProvider implements ITreeContentProvider {
    public void dispose() {
    }

    public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
    }

    public Object[] getElements(Object inputElement) {
      return getChildren(inputElement);
    }

    public Object getParent(Object element) {
      if (element instanceof IResource) {
        return ((IResource) element).getParent();
      }
      return null;
    }

    public boolean hasChildren(Object element) {
      // Builds the full child list just to test for emptiness, so each check runs members() and a
      // classpath lookup per folder.
      return getChildren(element).length > 0;
    }

    public Object[] getChildren(Object element) {
      if (element instanceof IWorkspace) {
        IProject[] allProjects = ((IWorkspace) element).getRoot().getProjects();
        List<IProject> wsProjects = new ArrayList<IProject>();
        for (IProject nextProject: allProjects) {
          if (nextProject.isOpen() && 
              ControlsProjectUtil.isControlsProject(nextProject)) {
            if (this.isReachableFromInsertionPoint(nextProject))
              wsProjects.add(nextProject);
          }
        }
        return wsProjects.toArray();
      }
      else if (element instanceof IContainer) {
        IContainer container = (IContainer) element;
        // Closed or missing containers yield no children, before members() can throw on them.
        if (!container.isAccessible())
          return new Object[0];

        List<Object> children = new ArrayList<Object>();
        IResource[] members;
        try {
          members = container.members();
        } catch (CoreException ce) {
          LoggingService.logException(GenServiceControlPlugin.getDefault(), ce);
          // The assert only fires when assertions are enabled; otherwise the failure is logged and
          // the container shows as empty.
          assert (false);
          return new Object[0];
        }

        for (IResource nextResource : members) {
          if (nextResource.getType() == IResource.FOLDER) {
            IFolder nextFolder = (IFolder) nextResource;
            // Only the containment kind of the pair is used; the path in the second slot is
            // ignored.
            Pair<JavaUtil.ClassPathContainment, IPath> containmentPair = ClasspathUtil
              .getContainerClasspathContainment(nextFolder);

            JavaUtil.ClassPathContainment containment = containmentPair.getFirst();
            // Folders with any other containment kind, and derived folders, are hidden along with
            // all their contents.
            if ((containment == JavaUtil.ClassPathContainment.CHILDOF || containment == JavaUtil.ClassPathContainment.PARENTOF) && 
                !nextFolder.isDerived())
              children.add(nextFolder);
          }
          else if (nextResource.getType() == IResource.FILE &&
                   nextResource.getName().endsWith(WSDL_EXTENSION))
            children.add(nextResource);
        }
        return children.toArray();
      }
      else
        return new Object[0];
    }
    
    /**
     * Decides whether a project's WSDL files may be offered: true when there is no target project,
     * when the candidate is the target itself, or when the target's raw classpath names the
     * candidate directly as a project entry.
     */
    private boolean isReachableFromInsertionPoint(IProject projectThatMightContainWsdl) {
      if (WsdlLocationPage.this.insertingIntoProject == null)
        return true;

      if (WsdlLocationPage.this.insertingIntoProject.equals(projectThatMightContainWsdl))
        return true;
      
      // The raw classpath is read from the Java model view of the target project, not from the
      // candidate.
      IJavaProject javaProject = JavaCore.create(WsdlLocationPage.this.insertingIntoProject);
      if (javaProject == null) return false;
      
      try {
        for (IClasspathEntry cp: javaProject.getRawClasspath()) {
          if (cp.getEntryKind() == IClasspathEntry.CPE_PROJECT) {
            // Compares workspace paths, so an entry "/Lib" matches the project whose full path is
            // "/Lib"; projects reachable only through another project's classpath are not found.
            if (cp.getPath().equals(projectThatMightContainWsdl.getFullPath()))
              return true;
          }
        }
      } catch (JavaModelException e) {
        // A classpath that cannot be read counts as unreachable, hiding the candidate project.
        return false;
      }

      return false;
    }
  }
}
