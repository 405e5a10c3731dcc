package tts.hypernote.utilities;

/**
 * Contract for components offering rename, delete, copy and share actions. Each setter registers
 * the callback whose single actionPerformed method is meant for that action.
 */
public interface ActionModeListeners {
	public void setRenameListener(RenameListener renameListener);
	public void setDeleteListener(DeleteListener deleteListener);
	public void setCopyListener(CopyListener copyListener);
	public void setShareListener(ShareListener shareListener);

	public interface RenameListener {
		public void actionPerformedRename();
	}

	public interface DeleteListener {
		public void actionPerformedDelete();
	}

	public interface CopyListener {
		public void actionPerformedCopy();
	}

	public interface ShareListener {
		public void actionPerformedShare();
	}

}
