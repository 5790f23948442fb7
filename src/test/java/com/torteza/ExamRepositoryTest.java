/*
 * Each test stores the first user's exams from the stubs file through ExamRepository, then reads
 * them back through the repository's LiveData queries and loadExam. The tests check ordering, the
 * parent ids that ExamDao.insert sets, replacement on a second store, the latest-version filter
 * and deletion.
 */
package com.torteza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import androidx.lifecycle.LiveData;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torteza.db.ExamRepository;
import com.torteza.db.ExamWithResultWithResultExam;
import com.torteza.db.ResultExam;
import com.torteza.db.ResultWithResultExam;
import com.torteza.request.models.Exam;
import com.torteza.request.models.GetUserExamsResponse;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

/**
 * Stores the sample patient's exams as the sync does, converted from a server response.
 */
public class ExamRepositoryTest extends AppTestCase {

    /**
     * Room's LiveData runs its query only while observed, so an empty observer is attached before
     * waiting, and waitUntil runs the main looper so that values can arrive.
     */
    private static <T> T await(LiveData<T> data, Predicate<T> condition) {
        data.observeForever(value -> { });
        waitUntil(() -> data.getValue() != null && condition.test(data.getValue()));
        return data.getValue();
    }

    private static List<Long> ids(List<ExamWithResultWithResultExam> exams) {
        List<Long> ids = new ArrayList<>();
        for (ExamWithResultWithResultExam exam : exams) {
            ids.add(exam.exam.id);
        }
        return ids;
    }

    /**
     * Wraps the first user's exams in a body shaped like the server's response, so the same Gson
     * model and toDatabaseEntity conversion as the sync are exercised.
     */
    private ExamRepository storeSampleExams() throws Exception {
        JsonObject patient = JsonParser.parseString(Files.readString(Paths.get("stubs/backend-data.json")))
                .getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
        JsonObject body = new JsonObject();
        body.addProperty("successful", true);
        body.addProperty("timestamp", "2026-12-01T10:00:00Z");
        body.add("exams", patient.get("exams"));
        GetUserExamsResponse response = new Gson().fromJson(body, GetUserExamsResponse.class);
        List<com.torteza.db.Exam> exams = new ArrayList<>();
        for (Exam exam : response.getExams()) {
            exams.add(exam.toDatabaseEntity());
        }
        ExamRepository repository = new ExamRepository(app);
        // Blocking on get() waits until the write has finished, so the reads that follow see the
        // rows.
        repository.insert(exams.toArray(new com.torteza.db.Exam[0])).get();
        return repository;
    }

    @Test
    public void storedExamsAreReadBackWithResultsAndValues() throws Exception {
        ExamRepository repository = storeSampleExams();

        ExamWithResultWithResultExam last = await(repository.getLastExam(), exam -> exam.exam.id == 104);
        assertEquals("Not detected", last.resultList.get(0).resultExamList.get(0).value);
        // Newest first, with ids from 104 down to 101.
        assertEquals(List.of(104L, 103L, 102L, 101L), ids(await(repository.getAllExams(), exams -> exams.size() == 4)));

        ExamWithResultWithResultExam exam = repository.loadExam(103);
        assertEquals("VA-1", exam.exam.visitAuthorityId);
        assertEquals("2026-03-05T11:30:00Z", exam.exam.examDate);
        assertEquals(2, exam.resultList.size());
        ResultWithResultExam haematology = exam.resultList.get(0);
        assertEquals("Haematology", haematology.result.category);
        // ExamDao.insert sets this from the exam's id.
        assertEquals(103, haematology.result.certificateid);
        ResultExam haemoglobin = haematology.resultExamList.get(0);
        assertEquals("14.1", haemoglobin.value);
        assertEquals("g/dL", haemoglobin.unit);
        assertEquals("13.5-17.5", haemoglobin.range);
        assertEquals("2026-03-01T08:00:00Z", haemoglobin.sampleDate);
        List<String> values = new ArrayList<>();
        // The flat value list spans both results: two values under Haematology, then one under the
        // second result.
        for (ResultExam value : exam.resultExamList) {
            values.add(value.value);
        }
        assertEquals(List.of("14.1", "6.2", "Negative"), values);
    }

    @Test
    public void storingAnExamAgainReplacesItsResults() throws Exception {
        storeSampleExams();
        // The second store goes through ExamDao.insert's deleteResults, so the counts below stay
        // at 2 results and 2 values instead of doubling.
        ExamRepository repository = storeSampleExams();

        ExamWithResultWithResultExam exam = repository.loadExam(103);
        assertEquals(2, exam.resultList.size());
        assertEquals(2, exam.resultList.get(0).resultExamList.size());
    }

    @Test
    public void latestExamsKeepTheHighestVersionOfEachVisitAuthority() throws Exception {
        ExamRepository repository = storeSampleExams();

        // Four exams shrink to three: 102 drops out because 103 holds a higher version, 2, for the
        // same visit authority.
        List<ExamWithResultWithResultExam> latest = await(repository.getLastExams(), exams -> exams.size() == 3);

        assertEquals(List.of(104L, 103L, 101L), ids(latest));
        assertEquals(2, latest.get(1).exam.version);
    }

    @Test
    public void deleteAllRemovesEveryExam() throws Exception {
        ExamRepository repository = storeSampleExams();
        await(repository.getAllExams(), exams -> exams.size() == 4);

        // The LiveData wait below is what shows that the delete has landed.
        repository.deleteAll();

        await(repository.getAllExams(), List::isEmpty);
        // loadExam gives null for an id with no row.
        assertNull(repository.loadExam(104));
    }
}
