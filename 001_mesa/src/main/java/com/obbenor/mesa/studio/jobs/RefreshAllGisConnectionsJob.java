/*
 * Runs as an Eclipse background job that asks every GIS instance node from the tree node manager
 * to check its connection, and always reports OK.
 */
package com.obbenor.mesa.studio.jobs;

import com.obbenor.mesa.studio.tree.GisInstanceNode;
import com.obbenor.mesa.studio.tree.TreeNodeManager;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public class RefreshAllGisConnectionsJob
extends Job 
{
   /**
    * The class object is the lock and is shared by every instance, so when several of these jobs
    * overlap they go through the nodes one pass at a time.
    */
   private static final Object fSynch = RefreshAllGisConnectionsJob.class;

   public RefreshAllGisConnectionsJob()
   {
      super("RefreshAllGisConnectionsJob");
   }
   
   protected IStatus run(IProgressMonitor monitor)
   {
      synchronized (fSynch)
      {
           GisInstanceNode[] listOfNodes = TreeNodeManager.getManager().getGISInstanceNodes();
           for (int i=0; i<listOfNodes.length; i++)
           {
                 listOfNodes[i].checkConnection();
           }
      }      
      return Status.OK_STATUS;
   }
}
