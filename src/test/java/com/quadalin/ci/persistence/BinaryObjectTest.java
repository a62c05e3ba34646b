/*
 * Exercises binary objects made by the project's IBinaryObjectService. Bytes written through an
 * object's output stream must be read back after saving, closing and reopening the project. That
 * holds after a rewrite, and after the object is taken out of its resource and put back between
 * saves. An object never written, or one outside any resource, has no data. The helpers create and
 * attach objects and write and read whole byte arrays as UTF-8 text; TestRepository supplies
 * folders, saved and opened projects and the model resource.
 */
package com.quadalin.ci.persistence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quadalin.ci.metamodel.binary.BinaryObject;
import com.quadalin.ci.metamodel.binary.StreamIdentityBinaryObject;
import com.quadalin.ci.persistence.binary.IBinaryObjectService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.Resource;
import org.junit.Test;

public class BinaryObjectTest {

    private final NullProgressMonitor monitor = new NullProgressMonitor();

    @Test
    public void writtenStreamsAreReadBackAfterReopening() throws Exception {
        URI location = TestRepository.saved(TestRepository.newFolder(), "binary.zip", "p", "A");
        IPrimaryProject project = TestRepository.open(location);
        Resource model = TestRepository.model(project, "model");
        BinaryObject first = newBinaryObject(project, model);
        BinaryObject second = newBinaryObject(project, model);
        write(first, "first content");
        write(second, "second");
        project.save("binaries", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        Resource reread = TestRepository.model(reopened, "model");
        // The test expects one entry in the model ahead of the added objects, so they sit at
        // indices 1 and 2 in the order they were added.
        BinaryObject firstRead = (BinaryObject) reread.getContents().get(1);
        BinaryObject secondRead = (BinaryObject) reread.getContents().get(2);
        assertTrue(firstRead.isInputStreamAvailable());
        assertArrayEquals(bytes("first content"), read(firstRead));
        assertArrayEquals(bytes("second"), read(secondRead));
        reopened.close(monitor);
    }

    @Test
    public void aRewrittenObjectAndOneRemovedAndPutBackKeepTheirBytes() throws Exception {
        URI location = TestRepository.saved(TestRepository.newFolder(), "rewrite.zip", "p", "A");
        IPrimaryProject project = TestRepository.open(location);
        Resource model = TestRepository.model(project, "model");
        BinaryObject rewritten = newBinaryObject(project, model);
        BinaryObject removed = newBinaryObject(project, model);
        write(rewritten, "old");
        write(removed, "kept aside");
        project.save("written", monitor);
        write(rewritten, "new");
        // Removing and adding back appends at the end: after the removal the contents end with
        // rewritten, and the add puts removed after it. So the reread expects index 1 to hold
        // "new" and index 2 "kept aside".
        model.getContents().remove(removed);
        project.save("rewritten and removed", monitor);
        model.getContents().add(removed);
        project.save("put back", monitor);
        project.close(monitor);

        IPrimaryProject reopened = TestRepository.open(location);
        Resource reread = TestRepository.model(reopened, "model");
        assertArrayEquals(bytes("new"), read((BinaryObject) reread.getContents().get(1)));
        assertArrayEquals(bytes("kept aside"), read((BinaryObject) reread.getContents().get(2)));
        reopened.close(monitor);
    }

    @Test
    public void anObjectNeverWrittenHasNoData() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "empty.zip"), "model");
        BinaryObject unwritten = newBinaryObject(project, TestRepository.model(project, "model"));

        assertFalse(unwritten.isInputStreamAvailable());
        // Without data the input stream is null rather than empty.
        assertNull(unwritten.getInputStream());
        project.close(monitor);
    }

    @Test
    public void anObjectOutsideAResourceCannotBeWritten() throws Exception {
        IPrimaryProject project = TestRepository.create(TestRepository.uri(TestRepository.newFolder(), "loose.zip"), "model");
        BinaryObject loose = project.getService(IBinaryObjectService.class).createBinaryObject();
        try {
            // The object is never added to a resource, so the call must throw IOException.
            loose.getOutputStream();
            fail("an object in no resource has no storage");
        } catch (IOException expected) {
        }
        assertFalse(loose.isInputStreamAvailable());
        project.close(monitor);
    }

    private static BinaryObject newBinaryObject(IProject project, Resource model) {
        BinaryObject object = project.getService(IBinaryObjectService.class).createBinaryObject();
        // The service is expected to produce stream-identity objects; adding to the model puts the
        // object in a resource, which the last test shows writing needs.
        assertTrue(object instanceof StreamIdentityBinaryObject);
        model.getContents().add(object);
        return object;
    }

    private static void write(BinaryObject object, String text) throws IOException {
        OutputStream out = object.getOutputStream();
        out.write(bytes(text));
        out.close();
    }

    private static byte[] read(BinaryObject object) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        InputStream in = object.getInputStream();
        try {
            // transferTo copies until end of stream; close runs in finally even if the copy fails.
            in.transferTo(bytes);
        } finally {
            in.close();
        }
        return bytes.toByteArray();
    }

    private static byte[] bytes(String text) {
        // A fixed charset keeps written and expected bytes equal whatever the platform default.
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
