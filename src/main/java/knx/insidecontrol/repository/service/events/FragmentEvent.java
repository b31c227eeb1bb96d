/*
 * Bundles the project item and top bar item for one view update, plus two flags. The constructor
 * clears isANewProject and leaves isFromServer false, so a receiver sees both flags false unless
 * they were set through their setters after construction.
 */
package knx.insidecontrol.repository.service.events;

import knx.insidecontrol.model.ProjectItem;
import knx.insidecontrol.model.TopBarItem;

public class FragmentEvent {

    /**
     * Only setFromServer changes this; no constructor takes it.
     */
    private boolean isFromServer;
    private boolean isANewProject;
    private ProjectItem activeProjectItem;
    private TopBarItem topBarItem;

    public FragmentEvent(ProjectItem activeProjectItem, TopBarItem topBarItem) {
        this.activeProjectItem = activeProjectItem;
        this.topBarItem = topBarItem;
        this.isANewProject = false;

    }

    public boolean isANewProject() {
        return isANewProject;
    }

    public void setANewProject(boolean ANewProject) {
        isANewProject = ANewProject;
    }

    public TopBarItem getTopBarItem() {
        return topBarItem;
    }

    public void setTopBarItem(TopBarItem topBarItem) {
        this.topBarItem = topBarItem;
    }

    public ProjectItem getActiveProjectItem() {
        return activeProjectItem;
    }

    public void setActiveProjectItem(ProjectItem activeProjectItem) {
        this.activeProjectItem = activeProjectItem;
    }

    public boolean isFromServer() {
        return isFromServer;
    }

    public void setFromServer(boolean fromServer) {
        isFromServer = fromServer;
    }
}
