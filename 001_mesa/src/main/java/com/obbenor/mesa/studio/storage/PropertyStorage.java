/*
 * Exposes one resource on an IMesaInterface, addressed by a uri, as an Eclipse IStorage. Reads go
 * through getInputStream and writes through putResource on that uri. The storage always reports
 * itself writable and has no workspace path. Equality combines the storage name with the
 * interface's name.
 */
package com.obbenor.mesa.studio.storage;

import com.obbenor.mesa.IMesaInterface;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.PlatformObject;
import org.eclipse.core.runtime.Status;

public class PropertyStorage extends PlatformObject implements IStorage {
  private String name = null;
  private IMesaInterface mi;
  private String uri;

  public PropertyStorage(IMesaInterface mi, String uri, String name) {
    this.mi = mi;
    this.uri = uri;
    this.name = name;
  }
  
  public InputStream getContents() throws CoreException {
    try {
      return mi.getInputStream(uri);
    } catch (IOException e) {
      // getContents may throw only CoreException, so the IOException message is carried in an
      // ERROR status.
      IStatus status= new Status(IStatus.ERROR,
          "com.obbenor.mesa.studio",
          IStatus.OK, e.getMessage(), null);
      throw new CoreException(status);
    }
  }

  public void setContents (InputStream in) throws IOException {
    mi.putResource(uri, in);
  }
  
  public IPath getFullPath() {
    return null;
  }
  
  public String getName() {
    return name;
  }

  public IMesaInterface getMI() {
    return mi;
  }
  
  public boolean isReadOnly() {
    return false;
  }

  /**
   * The same file name on another GIS instance is another file.
   */
  public boolean equals(Object object) {
    return (object instanceof PropertyStorage && getName().equals(((PropertyStorage)object).getName())
        && mi.getName().equals(((PropertyStorage)object).getMI().getName()));
  }

  /**
   * Hashing on the name alone stays consistent with equals, because equal storages always share a
   * name. For example, "a.bp" on two differently named interfaces hashes alike but compares
   * unequal. The uri takes no part in identity.
   */
  public int hashCode() {
    return name.hashCode();
  }

}
