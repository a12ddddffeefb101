/*
 * Exercises the worker framework through a BasicTeam running builder, cleaner, updater and
 * retriever, teams that hire workers by the job and source in their annotations, Worker.find,
 * injury records and source configuration. The nested classes give the annotation scan a second
 * job, nested, whose one worker takes two roles, and a job store team with one role switched off.
 */
package com.lanveria.factory;

import com.lanveria.Tote;
import com.lanveria.factory.hr.TempAgency;
import com.lanveria.factory.hr.ToteJob;
import com.lanveria.factory.hr.ToteSource;
import com.lanveria.factory.hr.ToteWorker;
import com.lanveria.factory.personnel.Worker;
import com.lanveria.factory.personnel.cleaners.Cleaner;
import com.lanveria.factory.personnel.team.BasicTeam;
import com.lanveria.factory.resources.BasicAuthSourceDefinition;
import com.lanveria.factory.resources.BasicSource;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.*;

public class FactoryTest {

	/**
	 * Has no workers set by hand; those of job store are expected to be hired once a source is
	 * set.
	 */
	@ToteJob(job = "store")
	public static class StoreTeam extends BasicTeam {
	}

	@ToteJob(job = "store", cleaner = false)
	public static class NoCleanerTeam extends BasicTeam {
	}

	@ToteSource(source = "nested")
	public static class NestedSource extends MemorySource {
	}

	/**
	 * Extending StoreBuilder makes it a builder as well as a cleaner, so one class can fill both
	 * roles.
	 */
	@ToteWorker(job = "nested", source = "nested")
	public static class BuildAndClean extends StoreBuilder implements Cleaner {
		@Override
		public Tote clean(Tote data) {
			return new Tote();
		}
	}

	/**
	 * Updater and retriever are off, leaving builder and cleaner to be hired.
	 */
	@ToteJob(job = "nested", updater = false, retriever = false)
	public static class NestedTeam extends BasicTeam {
	}

	@Test
	public void teamRunsItsWorkers() throws Exception {
		BasicTeam team = new BasicTeam();
		// Before anything is built, blueprint is expected to read "undefined".
		assertEquals("undefined", team.blueprint());
		team.builder(new StoreBuilder()).cleaner(new StoreCleaner()).updater(new StoreUpdater()).retriever(new StoreRetriever());
		team.set("name", "crate");
		team.build();
		assertEquals("crate", team.get("name"));
		assertEquals("box", team.blueprint());
		// After build, the data handed to the builder is expected to be emptied, while the built
		// object keeps name and blueprint box.
		assertEquals(0, team.getData().size());

		team.set("color", "red");
		assertEquals("red", team.definition().get("color"));
		// Expects set to change the definition but leave changes() without color.
		assertNull(team.changes().get("color"));
		team.clean();
		assertEquals("yes", team.get("cleaned"));
		// Expects clean to merge the cleaner's flag in while keeping the data set since the last
		// build.
		assertEquals("red", team.getData().get("color"));
		team.update();
		assertEquals("yes", team.get("updated", String.class));
		// retrieved is already yes before retrieve() is called, so update is expected to run the
		// retriever as well.
		assertEquals("yes", team.get("retrieved"));
		team.retrieve();
		assertFalse(team.isInjured());

		team.set("fail", "yes");
		team.build();
		// A fail entry makes StoreBuilder report an injury, which the team is expected to take on
		// with the same message.
		assertTrue(team.isInjured());
		assertEquals("cannot build", team.getInjuryMessage());
	}

	@Test
	public void workerInjuryIsHealedBeforeTheTeamRunsItAgain() throws Exception {
		StoreBuilder builder = new StoreBuilder();
		BasicTeam team = new BasicTeam();
		team.builder(builder);
		team.set("fail", "yes");
		team.build();
		assertTrue(builder.isInjured());
		team.build();
		// Expects the builder to be healed before the second run, while the team still records
		// that it has been injured.
		assertFalse(builder.isInjured());
		assertFalse(team.isInjured());
		assertTrue(team.hasbeenInjured());
	}

	@Test
	public void teamHiresWorkersForItsJobAndSource() throws Exception {
		StoreTeam team = new StoreTeam();
		// No builder is hired until source() is set; after that, one worker per role is expected
		// for job store and source memory.
		assertNull(team.builder());
		team.source(new MemorySource());
		assertTrue(team.builder() instanceof StoreBuilder);
		assertTrue(team.cleaner() instanceof StoreCleaner);
		assertTrue(team.updater() instanceof StoreUpdater);
		assertTrue(team.retriever() instanceof StoreRetriever);
		team.build();
		assertEquals("box", team.blueprint());
	}

	@Test
	public void roleSwitchedOffStaysEmpty() throws Exception {
		NoCleanerTeam team = new NoCleanerTeam();
		team.source(new MemorySource());
		assertNull(team.cleaner());
		assertTrue(team.builder() instanceof StoreBuilder);
	}

	@Test
	public void sourceWithoutItsAnnotationHiresNoOne() throws Exception {
		StoreTeam team = new StoreTeam();
		team.source(new MemorySource() {});
		// The anonymous subclass is expected to count as having no ToteSource, so calling
		// TempAgency directly must not throw and hires nobody.
		assertDoesNotThrow(() -> new TempAgency().process(team, StoreTeam.class, StoreTeam.class.getAnnotation(ToteJob.class)));
		assertNull(team.builder());
	}

	@Test
	public void nestedWorkerIsFoundAndHiredForEachRoleItTakes() throws Exception {
		// An empty toolset is expected to match BuildAndClean, returned with a NestedSource
		// already attached.
		Worker worker = Worker.find("nested", "");
		assertTrue(worker instanceof BuildAndClean);
		assertTrue(worker.source() instanceof NestedSource);
		NestedTeam team = new NestedTeam();
		team.source(new NestedSource());
		assertTrue(team.builder() instanceof BuildAndClean);
		assertTrue(team.cleaner() instanceof BuildAndClean);
	}

	@Test
	public void findMatchesJobAndToolsetIgnoringCaseAndOrder() throws Exception {
		// "Paper,PEN" fits "pen,paper" despite case and order; a different tool or a missing one
		// gives null.
		Worker worker = Worker.find("STORE", "Paper,PEN");
		assertTrue(worker instanceof StoreBuilder);
		assertTrue(worker.source() instanceof MemorySource);
		assertNull(Worker.find("store", "pen,ink"));
		assertNull(Worker.find("store", "pen"));
		assertNull(Worker.find("nothing", ""));
	}

	@Test
	public void injuries() {
		StoreBuilder worker = new StoreBuilder();
		assertFalse(worker.hasbeenInjured());
		worker.reportInjury("first", "a").reportInjury("second", "b");
		assertTrue(worker.isInjured());
		assertEquals("second", worker.getInjuryMessage());
		assertEquals("b", worker.getCurrentInjury().get("damage"));
		// Each report is kept: the current injury is the last one, with damage b, and both count.
		assertEquals(2, worker.getAllInjuries().size());
		assertTrue(worker.fullInjuryReport().contains("message=first"));
		worker.heal();
		assertFalse(worker.isInjured());
		assertEquals("", worker.getInjuryMessage());
		// heal clears the current injury and empties its message, but hasbeenInjured stays true.
		assertTrue(worker.hasbeenInjured());
	}

	@Test
	public void sourceConfigurationIgnoresNamesThatAreNotSettings() {
		BasicSource source = new MemorySource();
		Map<String, Object> config = new HashMap<>();
		config.put("USER", "ann");
		config.put("COLOR", "red");
		source.configure(config).configure(BasicAuthSourceDefinition.PASSWORD, "pw").configure("SOURCE", "db").system("crm");
		assertEquals("ann", source.config(BasicAuthSourceDefinition.USER));
		assertEquals("pw", source.config("PASSWORD"));
		assertEquals("db", source.configuration("SOURCE", String.class));
		// COLOR is expected to be dropped because it is not a setting name, while USER is kept.
		assertFalse(source.configuration().containsKey("COLOR"));
		assertNull(source.config("COLOR"));
		assertEquals("crm", source.system());
	}

	@Test
	public void sourceLoadsPropertiesAndSetPropertyWinsOnNextLoad(@TempDir Path dir) throws Exception {
		BasicSource source = new MemorySource();
		source.loadProperties("tote-source.properties");
		// The properties resource is expected to give SOURCE and PASSWORD these values.
		assertEquals("jdbc:test", source.config("SOURCE"));
		assertEquals("secret", source.config("PASSWORD"));
		// Tote reads the environment before the file, so a USER variable wins.
		String user = System.getenv("USER");
		assertEquals(user != null ? user : "fileUser", source.config("USER"));
		// setProperty is expected to override the file's SOURCE on the following load.
		source.setProperty("SOURCE", "jdbc:other").loadProperties("tote-source.properties");
		assertEquals("jdbc:other", source.config("SOURCE"));
		// A file without some settings still loads the ones it has.
		BasicSource partial = new MemorySource();
		// Files.write returns the written path, passed as text so the loader finds it on disk.
		partial.loadProperties(Files.write(dir.resolve("partial.properties"), "PASSWORD=pw".getBytes()).toString());
		assertEquals("pw", partial.config("PASSWORD"));
	}
}
