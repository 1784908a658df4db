package com.obbenor.mesa.servicesdk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;

/**
 * Workspace resources for tests outside the workbench: a project, its folders and files, kept in a
 * folder of the disk. They answer the calls the SDK's file writers and readers make.
 */
public final class DiskResources {

	private DiskResources() {
	}

	public static IProject project(File root) {
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "getFolder":
						return folder(root, args[0].toString());
					case "getFile":
						return file(new File(root, args[0].toString()));
					case "getDefaultCharset":
						return "UTF-8";
					case "exists":
						return root.isDirectory();
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	private static IFolder folder(File root, String path) {
		File dir = new File(root, path);
		return (IFolder) Proxy.newProxyInstance(IFolder.class.getClassLoader(), new Class[] { IFolder.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "exists":
						return dir.isDirectory();
					case "create":
						if (!dir.mkdir())
							throw new IOException("cannot create " + dir);
						return null;
					case "getParent":
						String parent = new File(path).getParent();
						return parent == null ? project(root) : folder(root, parent);
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}

	public static IFile file(File file) {
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] { IFile.class },
				(proxy, method, args) -> {
					switch (method.getName()) {
					case "exists":
						return file.isFile();
					case "getName":
						return file.getName();
					case "getContents":
						return new ByteArrayInputStream(Files.readAllBytes(file.toPath()));
					case "create":
					case "setContents":
						Files.copy((InputStream) args[0], file.toPath(), StandardCopyOption.REPLACE_EXISTING);
						return null;
					default:
						throw new UnsupportedOperationException(method.getName());
					}
				});
	}
}
