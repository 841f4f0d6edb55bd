package de.teltadex.ipd.sdq.workflow;

import org.eclipse.core.runtime.IProgressMonitor;

import de.teltadex.ipd.sdq.workflow.exceptions.JobFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.RollbackFailedException;
import de.teltadex.ipd.sdq.workflow.exceptions.UserCanceledException;

/**
 * Stand-in for the workflow framework, which no registry serves: a unit of work that can be
 * executed and rolled back.
 */
public interface IJob {

	void execute(IProgressMonitor monitor) throws JobFailedException, UserCanceledException;

	String getName();

	void rollback(IProgressMonitor monitor) throws RollbackFailedException;
}
