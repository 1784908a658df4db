/*
 * Loads and saves BPML text for the editor. Files with the bp extension are treated as zip
 * archives, and the text lives in one named entry encoded as UTF-8; other file inputs go through
 * the normal FileDocumentProvider load and save. When an archive is saved, a new zip is built in
 * memory that copies every other entry of the existing file and writes the text entry last. The
 * resulting bytes then replace or create the workspace file. Every document that loads
 * successfully gets a FastPartitioner that splits it into tag and comment partitions for the
 * configuration's scanners.
 */
package com.obbenor.mesa.studio.editors.bpml;

import com.obbenor.mesa.studio.Messages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.eclipse.core.filebuffers.manipulation.ContainerCreator;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.text.IDocument;
import org.eclipse.jface.text.IDocumentPartitioner;
import org.eclipse.jface.text.rules.FastPartitioner;
import org.eclipse.jface.text.source.IAnnotationModel;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.editors.text.FileDocumentProvider;
import org.eclipse.ui.part.FileEditorInput;

public class BPMLDocumentProvider
    extends FileDocumentProvider
{
	public BPMLDocumentProvider() {
		super();
	}

    protected IDocument createDocument(Object element) throws CoreException {
        
        IDocument document = null;

        // Returns no document for elements that are not editor inputs; editor inputs that are not
        // file inputs get an empty but partitioned document.
        if (!(element instanceof IEditorInput))
            return null;

        document = createEmptyDocument();
        if (element instanceof FileEditorInput) {
        
            FileEditorInput input = (FileEditorInput)element;
            IFile file = input.getFile();
            if (file.getFileExtension().equalsIgnoreCase("bp")) {
                ZipInputStream zin = new ZipInputStream(file.getContents());
                try {
                    ZipEntry entry = null;
                    // Entries are scanned in archive order, and the first whose name equals the
                    // text entry's name, ignoring case, is loaded as UTF-8. If no entry matches,
                    // the document stays empty.
                    while ((entry = zin.getNextEntry()) != null) {
                        if (entry.getName().equalsIgnoreCase("stercomm.bpml")) {
                            setDocumentContent(document, zin, "UTF-8");
                            break;
                        }
                    }
                } catch (IOException e) {
                    return null;
                } finally {
                    try {
                        zin.close();
                    } catch (IOException e) {
                        return null;
                    }
                }
            } else {
                // Non-archive files are read with the encoding the provider reports for the
                // element, and a false result means loading failed, so no document is returned.
                if (!setDocumentContent(document, (IEditorInput)element, getEncoding(element)))
                    return null;
            }
        }
        
        setupDocument(element, document);
        
        // The listed partition types must match BPMLConfiguration.getConfiguredContentTypes; text
        // outside tag and comment partitions falls into the default content type.
        IDocumentPartitioner partitioner = new FastPartitioner(
            new BPMLPartitionScanner(),
            new String[] {
                "__xml_tag",
                "__xml_comment" });
        partitioner.connect(document);
        document.setDocumentPartitioner(partitioner);
        
        return document;
    }

    protected void doSaveDocument(
        IProgressMonitor monitor,
        Object element,
        IDocument document,
        boolean overwrite)
        throws CoreException
    {
        if (element instanceof IFileEditorInput) {
            
            IFileEditorInput input = (IFileEditorInput)element;
            IFile file = input.getFile();

            if (!file.getFileExtension().equalsIgnoreCase("bp")) {
                super.doSaveDocument(monitor, element, document, overwrite);
                return;
            }
                
            try {
                
                // The element info supplies the modification stamp used for the out-of-sync check
                // and updated after the write.
                FileDocumentProvider.FileInfo info = (FileDocumentProvider.FileInfo) getElementInfo(element);

                // getBytes with a charset name is the only call here that declares
                // UnsupportedEncodingException, and the outer catch turns it into a CoreException.
                byte[] bytes = document.get().getBytes("UTF-8");

                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                ZipOutputStream zout = new ZipOutputStream(baos);

                try {
                    // Only the text entry is rewritten; the other entries of the previous file
                    // (the process layout) are copied over.
                    if (file.exists()) {
                        // Passing true forces the read of the archive on disk even if the
                        // workspace is out of sync with the file system.
                        ZipInputStream zin = new ZipInputStream(file.getContents(true));
                        for (ZipEntry old; (old = zin.getNextEntry()) != null; ) {
                            if (!old.getName().equalsIgnoreCase("stercomm.bpml")) {
                                // Only each old entry's name is carried into the new ZipEntry. The
                                // text entry is skipped here because the current document replaces
                                // it below.
                                zout.putNextEntry(new ZipEntry(old.getName()));
                                zin.transferTo(zout);
                            }
                        }
                        zin.close();
                    }
                    ZipEntry entry = new ZipEntry("stercomm.bpml");
                    zout.putNextEntry(entry);
                    zout.write(bytes);
                    // Closing zout finishes the archive, so baos holds a complete zip before its
                    // bytes are read.
                    zout.close();
                } catch (IOException e) {}
                
                InputStream stream = new ByteArrayInputStream(baos.toByteArray());

                if (file.exists()) {
                    
                    // Without overwrite, checkSynchronizationState fails the save if the file
                    // changed outside the editor after the stamp was recorded.
                    if (info != null && !overwrite)
                        checkSynchronizationState(info.fModificationStamp, file);
    
                    // Every failure path after this notification reports
                    // fireElementStateChangeFailed before rethrowing, so a "changing" event is
                    // always followed by a result.
                    fireElementStateChanging(element);
                    
                    try {
                        file.setContents(stream, overwrite, true, monitor);
                    } catch (CoreException x) {
                        fireElementStateChangeFailed(element);
                        throw x;
                    } catch (RuntimeException x) {
                        fireElementStateChangeFailed(element);
                        throw x;
                    }
                    
                    if (info != null)
                        info.fModificationStamp = computeModificationStamp(file);
                        
                } else {
                    try {
                        // The work is split evenly: 1000 units to create any missing parent
                        // folders and 1000 to create the file.
                        monitor.beginTask(Messages.getString("BPMLDocumentProvider.Saving"), 2000); //$NON-NLS-1$
                        ContainerCreator creator = new ContainerCreator(
                            file.getWorkspace(),
                            file.getParent().getFullPath());
                        creator.createContainer(new SubProgressMonitor(monitor, 1000));
                        file.create(stream, false, new SubProgressMonitor(monitor, 1000));
                    } finally {
                        monitor.done();
                    }
                }

            } catch (UnsupportedEncodingException x) {
                // Wraps the encoding error in an error status so callers see the failed save as a
                // CoreException.
                IStatus s =
                    new Status(
                        IStatus.ERROR,
                        "org.eclipse.ui",
                        0,
                        Messages.getString("BPMLDocumentProvider.UnsupportedEncoding"),
                        x);
                throw new CoreException(s);
            }

        } else {
            super.doSaveDocument(monitor, element, document, overwrite);
        }
    }
    
    /**
     * Archive inputs get no annotation model; every other element uses the inherited one.
     */
    public IAnnotationModel getAnnotationModel(Object element) {
        if (element instanceof IFileEditorInput) {
            IFileEditorInput input = (IFileEditorInput)element;
            IFile file = input.getFile();
            if (file.getFileExtension().equalsIgnoreCase("bp"))
                return null;
        }
        return super.getAnnotationModel(element);
    }
}
